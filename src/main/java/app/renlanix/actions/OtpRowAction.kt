/*
 * Runs an import as one editing pass over the open database, given a DatabaseEditor as the
 * argument. The untyped constructor values are cast on every call: groups is the import result,
 * value the target group id, callback an IntRef for the count, context an ObjectRef for favourite
 * ids, extra the open vault, and state the merge-duplicates switch. An EncryptedSecretState result
 * is added entry by entry, creating missing groups along each entry's path. A DatabaseSecretState
 * result has its top-level groups and root entries copied and attached under the target group in a
 * single replacement. Favourite ids are written only by the first branch.
 */
package app.renlanix.actions

import androidx.compose.runtime.MutableState
import app.importer.isDuplicate
import app.raldania.dispatch.DatabaseEditor
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.database.modifiers.modifyGroup
import app.renlanix.tasks2.OpenVault
import app.vault.EntryForm
import app.vault.EntryType
import groups.find
import kotlin.jvm.internal.Ref
import java.time.Instant
import java.util.UUID

/**
 * The import as an edit of the open database (VaultActionLambda's kind 4, moved here under the name
 * ImportEntriesJob calls it): the rows of a CSV file or the groups and entries of another database
 * ([groups]) go into the group [value]; the count goes to [callback], the ids of the rows marked as
 * favourite to [context].
 */
internal class OtpRowAction(
    private val groups: Any?,
    private val value: Any?,
    private val callback: Any?,
    private val context: Any?,
    private val extra: Any?,
    private val state: Any?,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(args: Any?) {
        // All six casts run before the branch, so a wrong type in any value throws even when the
        // chosen branch never uses it.
        val editor = args as DatabaseEditor
        val parentId = value as UUID?
        val importedCount = callback as Ref.IntRef
        val favoriteIds = context as Ref.ObjectRef<List<UUID>>
        val vault = extra as OpenVault
        val mergeDuplicates = state as MutableState<Boolean>

        when (val result = groups as DatabaseSecret) {
            is EncryptedSecretState -> {
                // With merging on, entries matching an existing vault entry are dropped;
                // with it off, every entry is imported.
                val entries = result.secret.entries.filter { imported ->
                    !mergeDuplicates.value || !isDuplicate(imported, vault.snapshot.entries)
                }
                // Both import branches require a target group; a null parentId throws
                // here.
                val targetId = parentId!!
                // One timestamp is shared by every group and entry created in this import.
                val now = Instant.now()
                // Each entry's path is walked before the entry is added. For example, the path
                // Work, blank, Mail under target T finds or adds Work under T, skips the blank,
                // then finds or adds Mail under Work, and the entry's new id is paired with its
                // favourite flag.
                val createdEntries = entries.map { imported ->
                    // Each entry resolves its group path starting from the target group
                    var parentForAdd = targetId
                    // Blank segments are skipped, so a path like "a//b" or "" does not
                    // create unnamed groups.
                    imported.groupPath
                        .filterNot { it.isBlank() }
                        .forEach { segment ->
                            val existing = editor.rootGroup.find(parentForAdd)
                                ?.groups
                                ?.find { group -> group.name == segment }

                            // Reuses a child group with the same name under the current
                            // parent, so entries sharing a path end up in one group
                            // instead of duplicates.
                            parentForAdd = existing?.uuid ?: editor.addGroup(
                                name = segment,
                                parentUuid = parentForAdd,
                                editedAt = now,
                            )
                        }

                    // Secure notes become Note entries and everything else becomes Login.
                    // parentForAdd is the target itself when the path is empty or entirely blank.
                    val entry = EntryForm(
                        groupId = parentForAdd,
                        type = if (imported.isSecureNote) EntryType.Note else EntryType.Login,
                        title = imported.title,
                        username = imported.username,
                        password = imported.password,
                        url = imported.url,
                        notes = imported.notes,
                        tags = imported.tags,
                        customFields = imported.customFields,
                        otpUri = imported.otpUri,
                    )

                    // If adding with the OTP URI fails, the entry is added again without
                    // it, so the rest of the entry is still imported.
                    val entryId = runCatching {
                        // Any exception from the first add triggers the retry, not only one caused
                        // by the OTP URI. An exception from the retry escapes and ends the import.
                        editor.addEntry(entry = entry, editedAt = now)
                    }.getOrElse {
                        editor.addEntry(entry = entry.copy(otpUri = null), editedAt = now)
                    }

                    entryId to imported.favorite
                }

                // Counts entries after duplicate filtering, not the total in the source.
                importedCount.element = createdEntries.size

                // Only ids of entries flagged as favourite in the source are collected.
                favoriteIds.element = createdEntries
                    .filter { (_, favorite) -> favorite }
                    .map { (id, _) -> id }
            }
            is DatabaseSecretState -> {
                // entria is the source database; its binaries, root group and recycle-bin id feed
                // the import calls below.
                val entria = result.database
                val targetId = parentId!!
                val rootId = DatabaseEditor.NIL_UUID
                val rootTime = Instant.now()
                val ids = mutableSetOf<UUID>()
                // Collecting the ids already in the target first lets the import functions
                // tell clashing UUIDs apart from new ones.
                DatabaseEditor.collectUuids(ids, editor.rootGroup)
                val binaries = entria.binaries
                // The same ids set and counter objects go to every importGroup and importEntry
                // call, so whatever one call records there is seen by the next.
                val counter = Ref.IntRef()
                val rootGroup = entria.content.group

                // The source recycle bin is left out; its entries are not imported.
                val importedGroups = rootGroup.groups
                    .filter { it.uuid != entria.content.meta.recycleBinUuid }
                    .map { group ->
                        DatabaseEditor.importGroup(ids, counter, binaries, editor, entria, group)
                    }
                // The source root's direct entries are handled apart from its groups. Neither list
                // is checked for duplicates, so mergeDuplicates has no effect in this branch.
                val importedEntries = rootGroup.entries.map { entry ->
                    DatabaseEditor.importEntry(counter, binaries, editor, ids, entry)
                }

                // All imported groups and entries are attached under the target group in a
                // single database replacement.
                editor.replaceDatabase { database ->
                    database.modifyGroup(targetId) {
                        // Imported groups and entries are appended after the target's existing
                        // children and keep their source order.
                        copy(groups = groups + importedGroups, entries = entries + importedEntries)
                    }
                }
                // Set from the counter incremented inside the import functions, not from
                // the list sizes.
                importedCount.element = counter.element
            }
        }
    }
}
