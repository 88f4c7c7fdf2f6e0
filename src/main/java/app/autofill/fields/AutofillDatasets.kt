/*
 * Builds the Dataset items that an Android autofill response offers. An entry dataset resolves the
 * entry's username and password placeholders and a current one-time code, and sets each value on
 * every field id the parsed fields list for that type. An action dataset fills nothing and sets an
 * authentication sender instead. Both use the same two-line menu row and an optional inline
 * suggestion built here.
 */
package app.autofill.fields

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.drawable.Icon
import android.os.Build
import android.service.autofill.Dataset
import android.service.autofill.InlinePresentation
import android.view.autofill.AutofillValue
import android.widget.RemoteViews
import android.widget.inline.InlinePresentationSpec
import androidx.autofill.inline.v1.InlineSuggestionUi
import app.support.TaggedHolder
import app.vault.ReferenceResolver
import app.vault.VaultEntry
import otp.OtpGenerator
import java.time.Instant

/** The datasets the autofill service offers: one per entry, and the unlock/search item. */
object AutofillDatasets {
    /** The entry's username, password and current one-time code for the parsed fields, references resolved. */
    fun entryDataset(context: Context, entry: VaultEntry, resolver: ReferenceResolver, fields: ParsedFields, spec: InlinePresentationSpec?): Dataset {
        val username = resolver.resolvePlaceholders(entry.username, entry, 0)
        val holder = TaggedHolder(views(context, entry.title, username), inline(context, spec, entry.title, username, null))
        // Every username field gets the same resolved text, and the same holds for the password
        // and code loops below.
        fields.usernameIds.forEach { holder.setValue(it, AutofillValue.forText(username)) }
        val password = resolver.resolvePlaceholders(entry.password, entry, 0)
        fields.passwordIds.forEach { holder.setValue(it, AutofillValue.forText(password)) }
        // A code is added only when the entry has OTP settings. It is generated for the current
        // instant, so the dataset holds the code that was valid when it was built.
        entry.otp?.let { otp ->
            val code = OtpGenerator.generate(otp, Instant.now())
            fields.otpIds.forEach { holder.setValue(it, AutofillValue.forText(code)) }
        }
        return (holder.second as Dataset.Builder).build()
    }

    /** An item that opens [sender] (the app's autofill screen) before anything is filled. */
    fun actionDataset(context: Context, title: String, subtitle: String, spec: InlinePresentationSpec?, sender: IntentSender, iconRes: Int): TaggedHolder {
        val holder = TaggedHolder(views(context, title, subtitle), inline(context, spec, title, subtitle, iconRes))
        (holder.second as Dataset.Builder).setAuthentication(sender)
        return holder
    }

    private fun views(context: Context, title: String, subtitle: String) =
        RemoteViews(context.packageName, android.R.layout.simple_list_item_2).apply {
            setTextViewText(android.R.id.text1, title)
            setTextViewText(android.R.id.text2, subtitle)
        }

    private fun inline(context: Context, spec: InlinePresentationSpec?, title: String, subtitle: String, iconRes: Int?): InlinePresentation? {
        // Inline suggestions exist from API 30 on, and only when the request gave a spec.
        // Otherwise no inline presentation is set.
        if (spec == null || Build.VERSION.SDK_INT < 30) return null
        // The attribution intent opens the app's launch activity, or an empty Intent when the
        // package has none. FLAG_IMMUTABLE keeps its contents fixed.
        val attribution = PendingIntent.getActivity(context, 0, context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(), PendingIntent.FLAG_IMMUTABLE)
        val content = InlineSuggestionUi.newContentBuilder(attribution).setTitle(title).setSubtitle(subtitle)
        if (iconRes != null) content.setStartIcon(Icon.createWithResource(context, iconRes))
        // false makes the suggestion unpinned.
        return InlinePresentation(content.build().slice, spec, false)
    }
}
