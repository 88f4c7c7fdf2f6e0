/*
 * Turns assist structures into ParsedFields in two passes: first each window's view tree is copied
 * into a FieldNode tree, then those trees are walked depth-first to sort visible text fields into
 * username, password and OTP ids. The walk shares its results through list and Ref holders,
 * picking up the first non-blank web domain and the last non-blank username and password texts.
 * Classification tries autofill hints, then HTML type and autocomplete attributes, then Android
 * input-type flags, and last a keyword search over id, hint, description and HTML name. The
 * package name comes from the last structure in the list.
 */
package app.autofill.fields

import android.app.assist.AssistStructure
import android.text.InputType
import android.view.View
import android.view.autofill.AutofillId
import java.util.Locale
import kotlin.jvm.internal.Ref

object AutofillParser {

    /**
     * These keywords are matched as substrings of lowercased text, so short ones also hit inside
     * longer words; for example "spinner" contains "pin" and counts as a password field.
     * Non-English stems are included so labels in those languages match too.
     */
    val USERNAME_HINTS = listOf("user", "login", "email", "e-mail", "mail", "account", "phone", "логин", "почт", "имя пользователя", "username")
    val PASSWORD_HINTS = listOf("pass", "pwd", "парол", "pin")
    val OTP_HINTS = listOf("otp", "totp", "2fa", "mfa", "one-time", "verification code", "auth code")

    /**
     * An empty list yields empty id lists, null domain and values, and an empty package name.
     */
    fun parseStructures(structures: List<AssistStructure>): ParsedFields {
        val roots = mutableListOf<FieldNode>()
        var packageName = ""

        structures.forEach { structure ->
            packageName = structure.activityComponent?.packageName ?: ""
            for (index in 0 until structure.windowNodeCount) {
                roots += readViewNode(structure.getWindowNodeAt(index).rootViewNode)
            }
        }

        val usernameIds = ArrayList<AutofillId>()
        val passwordIds = ArrayList<AutofillId>()
        val otpIds = ArrayList<AutofillId>()
        // Ref holders let the recursive walk update one shared result across all calls.
        val webDomain = Ref.ObjectRef<String?>()
        val usernameFill = Ref.ObjectRef<String?>()
        val passwordFill = Ref.ObjectRef<String?>()

        roots.forEach { node ->
            parseNode(node, usernameIds, passwordIds, otpIds, webDomain, usernameFill, passwordFill)
        }

        return ParsedFields(
            usernameIds = usernameIds.toList(),
            passwordIds = passwordIds.toList(),
            otpIds = otpIds.toList(),
            webDomain = webDomain.element,
            packageName = packageName,
            usernameValue = usernameFill.element,
            passwordValue = passwordFill.element,
        )
    }

    /**
     * Children are copied before the node itself, so the whole subtree is built recursively, one
     * stack frame per level of view depth.
     */
    fun readViewNode(node: AssistStructure.ViewNode): FieldNode {
        val children = ArrayList<FieldNode>()
        for (index in 0 until node.childCount) {
            children += readViewNode(node.getChildAt(index))
        }

        return FieldNode(
            id = node.autofillId,
            isText = node.autofillType == View.AUTOFILL_TYPE_TEXT,
            visible = node.visibility == View.VISIBLE,
            autofillHints = node.autofillHints?.toList().orEmpty(),
            // Without HTML info there are no attributes; with it, a missing list counts as empty
            htmlAttributes = node.htmlInfo?.let { info -> info.attributes?.map { Pair(it.first, it.second) }.orEmpty() },
            inputType = node.inputType,
            idEntry = node.idEntry,
            hint = node.hint,
            contentDescription = node.contentDescription?.toString(),
            webDomain = node.webDomain,
            textValue = node.autofillValue?.takeIf { it.isText }?.textValue?.toString(),
            children = children,
        )
    }

    /**
     * Recursively visits a node and all its descendants, adding to the shared holders; nothing is
     * returned.
     */
    fun parseNode(
        node: FieldNode,
        usernameIds: ArrayList<AutofillId>,
        passwordIds: ArrayList<AutofillId>,
        otpIds: ArrayList<AutofillId>,
        webDomain: Ref.ObjectRef<String?>,
        usernameFill: Ref.ObjectRef<String?>,
        passwordFill: Ref.ObjectRef<String?>,
    ) {
        // Only the first non-blank web domain is kept
        node.webDomain?.takeIf { it.isNotBlank() && webDomain.element == null }?.let { webDomain.element = it }

        // A node without an autofill id is not collected, but its children are still walked below.
        node.id?.let { autofillId ->
            if (node.isText && node.visible) {
                when (detectType(node)) {
                    FieldType.Username -> {
                        usernameIds += autofillId
                        // Later non-blank values overwrite earlier ones, so the last username text
                        // in walk order wins, unlike the web domain where the first wins.
                        node.textValue?.takeIf { it.isNotBlank() }?.let { usernameFill.element = it }
                    }

                    FieldType.Password -> {
                        passwordIds += autofillId
                        node.textValue?.takeIf { it.isNotBlank() }?.let { passwordFill.element = it }
                    }

                    // OTP fields only contribute their id; their current text is not kept.
                    FieldType.Otp -> otpIds += autofillId
                    null -> Unit
                }
            }
        }

        node.children.forEach { child ->
            parseNode(
                node = child,
                usernameIds = usernameIds,
                passwordIds = passwordIds,
                otpIds = otpIds,
                webDomain = webDomain,
                usernameFill = usernameFill,
                passwordFill = passwordFill,
            )
        }
    }

    /**
     * Returns the first type whose rule matches, in a fixed order; null means the field is not
     * classified.
     */
    private fun detectType(node: FieldNode): FieldType? {
        val autofillHints = node.autofillHints.map { it.lowercase(Locale.ROOT) }
        // Password is tested first, so hints ["username", "password"] give Password.
        if (autofillHints.any { it.contains("password") }) return FieldType.Password
        if (autofillHints.any { it.contains("otp") || it.contains("smscode") || it.contains("2fa") }) return FieldType.Otp
        if (autofillHints.any { it.contains("username") || it.contains("email") || it.contains("phone") }) return FieldType.Username
        // An explicit "off" or "no" hint stops the search before any HTML, input-type or keyword
        // rule runs.
        if (autofillHints.any { it == "off" || it == "no" }) return null

        // Attribute names are matched exactly as given, while their values are lowercased before
        // comparison.
        val htmlType = node.htmlAttributes?.firstOrNull { it.first == "type" }?.second?.lowercase(Locale.ROOT)
        val htmlAutocomplete = node.htmlAttributes?.firstOrNull { it.first == "autocomplete" }?.second?.lowercase(Locale.ROOT)
        // This runs before the password check, so type="password" with
        // autocomplete="one-time-code" is classified as OTP.
        if (htmlAutocomplete == "one-time-code") return FieldType.Otp
        if (htmlType == "password" || htmlAutocomplete == "current-password" || htmlAutocomplete == "new-password") return FieldType.Password
        if (htmlType == "email" || htmlAutocomplete == "username" || htmlAutocomplete == "email") return FieldType.Username

        // Fall back to the Android input type flags
        val typeClass = node.inputType and InputType.TYPE_MASK_CLASS
        val typeVariation = node.inputType and InputType.TYPE_MASK_VARIATION
        val looksLikeText = typeClass == InputType.TYPE_CLASS_TEXT
        val looksLikeNumber = typeClass == InputType.TYPE_CLASS_NUMBER

        if (looksLikeText && (
                typeVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                    typeVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                    typeVariation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                )
        ) {
            return FieldType.Password
        }

        // Numeric password fields, such as PIN pads, are also classified as Password.
        if (looksLikeNumber && typeVariation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
            return FieldType.Password
        }

        if (
            looksLikeText &&
            (
                typeVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                    typeVariation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                )
        ) {
            return FieldType.Username
        }

        // Last resort: keyword search over the view's id, hint, description and HTML name
        val combined = listOfNotNull(
            node.idEntry,
            node.hint,
            node.contentDescription,
            node.htmlAttributes?.firstOrNull { it.first == "name" }?.second,
        ).joinToString(" ").lowercase(Locale.ROOT)

        if (combined.isBlank()) return null
        // Text with "forgot" skips Password and falls through: "forgot username or password"
        // contains "user" and can still become Username.
        if (PASSWORD_HINTS.any { it in combined } && "forgot" !in combined) return FieldType.Password
        if (OTP_HINTS.any { it in combined }) return FieldType.Otp
        if (USERNAME_HINTS.any { it in combined }) {
            // A username keyword counts only on a text-class field or one with no input type at
            // all (0); a numeric field with such a label is left unclassified.
            return if (looksLikeText || node.inputType == 0) FieldType.Username else null
        }
        return null
    }
}
