/*
 * Runs one of two edits on the open vault as a suspend lambda, and the value of kind chooses which
 * one. Both edits cast the captured Context to reach the app's vaults and open an update. Each
 * looks the entry up by id in the database root and returns the root unchanged when the entry is
 * not found. Otherwise it writes a modified copy of the stored entry back into its group through
 * EntryReplacer.
 */
package app.core.adapter

import android.content.Context
import app.raldania.dispatch.EntryReplacer
import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.models.EntryFields
import app.raldania.kotpass.models.EntryValue
import app.vault.OtpConfig
import app.vault.OtpKind
import app.vault.VaultEntry
import otp.OtpUriParser
import groups.findEntry
import groups.modifyGroup
import kotlinx.coroutines.CoroutineScope
import util.keeMacApp
import kotlin.coroutines.Continuation

/**
 * A job on the open database; [kind] picks it. Kind 5 links the URL [third] (an app) to the entry [second];
 * kind 20 moves the HOTP counter of the entry [second] on past the code of its OTP settings [third].
 */
class AppSuspendTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Any kind other than 5 or 20 does nothing. The captured values are cast with as, so a value
     * of the wrong type throws ClassCastException.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            5 -> {
                val entry = second as VaultEntry
                val url = third as String
                keeMacApp(first as Context).vaults.update(null) { editor ->
                    editor.editDatabase { root ->
                        val (group, stored) = root.findEntry(entry.id) ?: return@editDatabase root
                        // The next free KP2A_URL_n field holds the link, as other KeePass apps keep extra URLs.
                        val key = generateSequence(1) { it + 1 }.map { "KP2A_URL_$it" }.first { it !in stored.fields }
                        // The copy keeps every existing field and adds the new one, so earlier
                        // links stay. For example, with KP2A_URL_1 and KP2A_URL_2 already taken,
                        // the link goes into KP2A_URL_3.
                        root.modifyGroup(group.uuid, EntryReplacer(entry.id, stored.copy(fields = stored.fields + (key to EntryValue.Plain(url))), 1))
                    }
                }
            }
            20 -> {
                // An HOTP code was made: the entry's counter moves on (OtpUriParser.withCounter gives the fields to write).
                val entry = second as VaultEntry
                val otp = third as OtpConfig
                // Settings that are not HOTP return before the vault is opened, so nothing is
                // written for them.
                if (otp.kind != OtpKind.Hotp) return
                keeMacApp(first as Context).vaults.update(null) { editor ->
                    editor.editDatabase { root ->
                        val (group, stored) = root.findEntry(entry.id) ?: return@editDatabase root
                        // The counter is taken from the given settings, not from the stored
                        // fields, so a counter of 7 writes 8. Each returned field becomes an
                        // Encrypted value when its protect flag is set.
                        val counted = OtpUriParser.withCounter(stored.fields.mapValues { it.value.content }, otp.counter + 1).mapValues { (_, field) ->
                            if (field.protect) EntryValue.Encrypted(EncryptedValue.fromString(field.value)) else EntryValue.Plain(field.value)
                        }
                        // The returned fields are merged over the stored ones, so same-named
                        // fields are overwritten and all other fields are kept.
                        root.modifyGroup(group.uuid, EntryReplacer(entry.id, stored.copy(fields = EntryFields(stored.fields + counted)), 1))
                    }
                }
            }
        }
    }
}
