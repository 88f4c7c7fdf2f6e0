/*
 * Keeps an open KeePass database and edits it through editDatabase, which runs a function over the
 * root group and rebuilds the database with withContent, keeping its version, header and
 * credentials. Saving a form builds a new Entry in entryOf. applyEntryForm then grafts on the
 * stored entry's id, colours, times and trimmed history, replaces it in its parent and moves it if
 * asked. The companion's import helpers share a set of taken ids and an entry counter through a
 * recursive walk, adding the attachments each entry needs to the target editor as they go.
 */
package app.raldania.dispatch

import app.raldania.kotpass.constants.GroupOverride
import app.raldania.kotpass.constants.MemoryProtectionFlag
import app.raldania.kotpass.constants.PredefinedIcon
import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.header.DatabaseHeader
import app.raldania.kotpass.database.header.KdfParameters
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.database.modifiers.removeUnusedBinaries
import app.raldania.kotpass.models.BinaryData
import app.raldania.kotpass.models.BinaryReference
import app.raldania.kotpass.models.CustomDataValue
import app.raldania.kotpass.models.DatabaseContent
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryFields
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import app.vault.CipherType
import app.vault.DatabaseSettings
import app.vault.EntryForm
import app.vault.HashAlgorithm
import app.vault.OtpKind
import app.vault.KdfBackend
import app.vault.KdfSettings
import app.vault.VaultEntry
import okio.ByteString.Companion.decodeHex
import groups.find
import groups.findEntry
import groups.isInsideGroup
import groups.modifyGroup
import groups.removeGroup
import groups.withGroup
import okio.ByteString
import otp.Base32
import otp.buildUriWithDefaults
import otp.parseUri
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The open database as the app edits it: every change replaces [database] with a changed copy.
 */
class DatabaseEditor(var database: KeePassDatabase) {

    val rootGroup: Group get() = database.content.group

    /** The recycle bin group, when the meta names one that exists. */
    val recycleBinId: UUID?
        get() = database.content.meta.recycleBinUuid?.takeIf { it != NIL_UUID && rootGroup.find(it) != null }

    /** Whether [password] and [keyfile] are the credentials the database is locked with. */
    fun checkCredentials(password: String, keyfile: ByteArray?): Boolean =
        runCatching { KeePassDatabaseUtils.createCredentials(password, keyfile) == database.credentials }.getOrDefault(false)

    /** Changes the root group with [edit], which takes the root group and returns the new one. */
    fun editDatabase(edit: (Group) -> Any?) {
        // The cast throws ClassCastException when edit returns anything but a Group; only the tree
        // changes, while meta, deleted objects and header carry over.
        val group = edit(rootGroup) as Group
        database = withContent(database, database.content.copy(group = group))
    }

    fun replaceDatabase(replace: (KeePassDatabase) -> KeePassDatabase) {
        database = replace(database)
    }

    /** The recycle bin, created under the root when the database uses one and has none; null when it uses none. */
    fun ensureRecycleBin(now: Instant): UUID? {
        val meta = database.content.meta
        // With the bin turned off, nothing is created and callers get null, which they treat as a
        // delete outright.
        if (!meta.recycleBinEnabled) return null
        // recycleBinId only reports an id whose group is still in the tree, so a bin that was
        // removed, or a nil id, falls through and a new bin is made.
        recycleBinId?.let { return it }
        val bin = Group(
            uuid = UUID.randomUUID(),
            name = "Recycle Bin",
            icon = PredefinedIcon.TrashBin,
            times = TimeData.create(now),
            enableAutoType = GroupOverride.Disabled,
            enableSearching = GroupOverride.Disabled,
        )
        // Meta and the root's children change in one copy, so the meta never names a bin that is
        // missing from the tree; recycleBinChanged takes the same instant.
        database = withContent(
            database,
            database.content.copy(
                meta = meta.copy(recycleBinUuid = bin.uuid, recycleBinChanged = now),
                group = rootGroup.copy(groups = rootGroup.groups + bin),
            ),
        )
        return bin.uuid
    }

    fun moveEntry(entryId: UUID, targetGroupId: UUID, now: Instant) {
        val (parent, entry) = rootGroup.findEntry(entryId) ?: return
        // A move to the current parent, or to a group missing from the tree, changes nothing,
        // times included.
        if (parent.uuid == targetGroupId || rootGroup.find(targetGroupId) == null) return
        // locationChanged is set to now, with times created at now when the entry has none, and
        // the old parent is kept in previousParentGroup.
        val moved = entry.copy(
            times = (entry.times ?: TimeData.create(now)).copy(locationChanged = now),
            previousParentGroup = parent.uuid,
        )
        // The entry is removed from its parent by equality with the value found above, and the
        // moved copy is added to the target, both in one editDatabase, so the tree is replaced
        // once.
        editDatabase { root ->
            root.modifyGroup(parent.uuid) { it.copy(entries = it.entries - entry) }
                .modifyGroup(targetGroupId) { it.copy(entries = it.entries + moved) }
        }
    }

    /** Moves the group [groupId] under [targetGroupId]; the root, or a move into its own subtree, is refused. */
    fun moveGroup(groupId: UUID, targetGroupId: UUID, now: Instant) {
        val group = rootGroup.find(groupId) ?: return
        // parentOf finds no parent for the root, since no group lists it as a child, so the root
        // is never moved.
        val parent = parentOf(groupId) ?: return
        if (parent.uuid == targetGroupId || rootGroup.find(targetGroupId) == null || rootGroup.isInsideGroup(groupId, targetGroupId)) return
        val moved = group.copy(
            times = (group.times ?: TimeData.create(now)).copy(locationChanged = now),
            previousParentGroup = parent.uuid,
        )
        // removeGroup takes the whole subtree out, then withGroup puts the moved copy, with its
        // children and entries, under the target.
        editDatabase { root -> root.removeGroup(groupId).withGroup(targetGroupId, moved) }
    }

    private fun parentOf(groupId: UUID): Group? {
        // Depth-first: a group is returned when one of its direct children has the id; otherwise
        // each child is searched in order. Example: root holds A and A holds B; parentOf(B) finds
        // no B among root's children, recurses into A and returns A.
        fun search(group: Group): Group? =
            if (group.groups.any { it.uuid == groupId }) group else group.groups.firstNotNullOfOrNull(::search)
        return search(rootGroup)
    }

    fun addGroup(name: String, parentUuid: UUID, editedAt: Instant): UUID {
        val group = Group(uuid = UUID.randomUUID(), name = name, times = TimeData.create(editedAt))
        editDatabase { root -> root.withGroup(parentUuid, group) }
        return group.uuid
    }

    /**
     * Adds an entry made from [entry] to its group (the root when it names none) and returns its id. An
     * OTP URI that does not parse fails the call.
     */
    fun addEntry(entry: EntryForm, editedAt: Instant): UUID {
        // entryOf runs before the tree is touched, so a bad OTP URI throws with the database
        // unchanged.
        val created = entryOf(entry, editedAt)
        // A group id that is not in the tree falls back to the root, the same as no group id.
        val parent = entry.groupId?.takeIf { rootGroup.find(it) != null } ?: rootGroup.uuid
        editDatabase { root -> root.modifyGroup(parent, EntryNodeMapper(created, 0)) }
        return created.uuid
    }

    /**
     * Saves [form] as the entry [entry], or as a new entry when there is none ([onCreated] gets its id).
     * The edited entry keeps what it was in its history (within the database's limit), moves to the
     * form's group and holds the form's kept and new attachments, whose bytes the database already has.
     */
    fun applyEntryForm(entry: VaultEntry?, form: EntryForm, onCreated: (UUID) -> Unit) {
        val now = Instant.now()
        if (entry == null) onCreated(addEntry(form, now)) else {
            // An entry no longer in the tree returns here, before the attachment pruning at the
            // end.
            val (parent, stored) = rootGroup.findEntry(entry.id) ?: return
            val made = entryOf(form, now)
            val maxItems = database.content.meta.historyMaxItems
            // The stored entry, stripped of its own history, goes after the old versions, and a
            // non-negative limit keeps only the newest. For example, limit 3 with history [h1, h2,
            // h3] gives [h2, h3, stored]; limit 0 gives none, and a negative limit keeps all.
            val history = (stored.history + stored.copy(history = emptyList())).let { if (maxItems >= 0) it.takeLast(maxItems) else it }
            // Fields, tags, icon, background colour, attachments and type come from the form. The
            // id, custom icon, foreground colour and creation times come from the stored entry,
            // with modification time now and expiry from the form. Custom data merges, with the
            // form's keys winning over stored ones.
            val edited = made.copy(
                uuid = stored.uuid, customIconUuid = stored.customIconUuid, foregroundColor = stored.foregroundColor,
                times = (stored.times ?: TimeData.create(now)).copy(lastModificationTime = now, expiryTime = form.expiresAt, expires = form.expiresAt != null),
                customData = stored.customData + made.customData, history = history,
            )
            editDatabase { root -> root.modifyGroup(parent.uuid, EntryReplacer(stored.uuid, edited, 1)) }
            form.groupId?.let { moveEntry(stored.uuid, it, now) }
        }
        database = database.removeUnusedBinaries()
    }

    private fun entryOf(entry: EntryForm, editedAt: Instant): Entry {
        // A bare Base32 secret (the OTP sheet takes one) becomes a TOTP URI with the usual settings.
        val otp = entry.otpUri?.let { uri ->
            if (parseUri(uri) == null && uri.none(Char::isWhitespace) && Base32.decode(uri) != null) buildUriWithDefaults(OtpKind.Totp, uri, entry.title, digits = 6, period = 30, algorithm = HashAlgorithm.Sha1)
            else uri.also { require(parseUri(it) != null) { "Not an OTP URI" } }
        }
        val protection = database.content.meta.memoryProtection
        // Standard fields are held encrypted when the meta's memory protection has their flag;
        // custom fields follow their own isProtected, and the OTP is always encrypted.
        fun value(text: String, isProtected: Boolean) =
            if (isProtected) EntryValue.Encrypted(EncryptedValue.fromString(text)) else EntryValue.Plain(text)
        val fields = LinkedHashMap<String, EntryValue>()
        fields["Title"] = value(entry.title, MemoryProtectionFlag.Title in protection)
        fields["UserName"] = value(entry.username, MemoryProtectionFlag.UserName in protection)
        fields["Password"] = value(entry.password, MemoryProtectionFlag.Password in protection)
        fields["URL"] = value(entry.url, MemoryProtectionFlag.Url in protection)
        fields["Notes"] = value(entry.notes, MemoryProtectionFlag.Notes in protection)
        entry.customFields.forEach { fields[it.key] = value(it.value, it.isProtected) }
        // The OTP URI goes where OtpUriParser reads it from (the field key is hidden in this code).
        if (otp != null) fields[""] = EntryValue.Encrypted(EncryptedValue.fromString(otp))
        val times = TimeData.create(editedAt).let { if (entry.expiresAt != null) it.copy(expiryTime = entry.expiresAt, expires = true) else it }
        // The random id only stands for new entries, since applyEntryForm puts the stored id back.
        // Attachment ids are hex hashes turned into bytes by decodeHex, which throws on text that
        // is not hex. The type is always written to custom data, the template name only when
        // present.
        return Entry(
            uuid = UUID.randomUUID(),
            icon = PredefinedIcon(entry.iconId),
            backgroundColor = entry.backgroundColor,
            tags = entry.tags,
            times = times,
            fields = EntryFields(fields),
            binaries = (entry.keptAttachments + entry.newAttachments).map { BinaryReference(it.id.decodeHex(), it.name) },
            customData = listOfNotNull(
                TYPE_KEY to CustomDataValue(entry.type.key, editedAt),
                entry.templateName?.let { TEMPLATE_KEY to CustomDataValue(it, editedAt) },
            ).toMap(),
        )
    }

    /** The database's settings as the settings screen shows them. */
    fun collectDatabaseEntry(): DatabaseSettings {
        val meta = database.content.meta
        // Version 3 headers only have AES transform rounds; version 4 headers have AES rounds or
        // Argon2 settings, where any variant other than Argon2id is shown as Argon2d.
        val kdf = when (val header = database.header) {
            is DatabaseHeader.Ver3x -> KdfSettings(header.transformRounds)
            is DatabaseHeader.Ver4x -> when (val parameters = header.kdfParameters) {
                is KdfParameters.Aes -> KdfSettings(parameters.rounds)
                is KdfParameters.Argon2 -> KdfSettings(
                    if (parameters.type == KdfParameters.Argon2.Variant.Argon2id) KdfBackend.Argon2id else KdfBackend.Argon2d,
                    parameters.iterations, parameters.memory, parameters.parallelism,
                )
            }
        }
        // The version reads as major.minor, such as 4.1 for major 4 and minor 1. An outer cipher
        // id that cipherForUuid does not map is shown as Aes256, and a nil templates id is shown
        // as none.
        return DatabaseSettings(
            name = meta.name,
            description = meta.description,
            formatVersion = "${database.header.version.major}.${database.header.version.minor}",
            cipher = KeePassDatabaseUtils.cipherForUuid(database.header.outerEncryptionAlgorithm) ?: CipherType.Aes256,
            kdf = kdf,
            recycleBinEnabled = meta.recycleBinEnabled,
            historyMaxItems = meta.historyMaxItems,
            historyMaxSize = meta.historyMaxSize.toLong(),
            masterKeyChangedAt = meta.masterKeyChanged,
            defaultUser = meta.defaultUser,
            templatesGroupId = meta.entryTemplatesGroup?.takeIf { it != NIL_UUID },
        )
    }

    /** Adds [binaries] to the database's attachments. */
    fun addBinaries(binaries: Map<ByteString, BinaryData>) {
        if (binaries.isEmpty()) return
        // Version 3 keeps attachments in the meta and version 4 in the inner header; for a hash
        // already present, map plus keeps the added data.
        database = when (val db = database) {
            is KeePassDatabase.Ver3x -> db.copy(content = db.content.copy(meta = db.content.meta.copy(binaries = db.content.meta.binaries + binaries)))
            is KeePassDatabase.Ver4x -> db.copy(innerHeader = db.innerHeader.copy(binaries = db.innerHeader.binaries + binaries))
        }
    }

    companion object {
        val NIL_UUID = UUID(0, 0)

        /** Custom data keys under which an entry keeps its [app.vault.EntryType] and template name. */
        const val TYPE_KEY = "EntryType"
        const val TEMPLATE_KEY = "EntryTemplate"

        fun withContent(database: KeePassDatabase, content: DatabaseContent) = when (database) {
            is KeePassDatabase.Ver3x -> database.copy(content = content)
            is KeePassDatabase.Ver4x -> database.copy(content = content)
        }

        /** Adds the ids of every group and entry of [group]'s tree to [ids]. */
        fun collectUuids(ids: MutableSet<UUID>, group: Group) {
            ids += group.uuid
            group.entries.mapTo(ids) { it.uuid }
            group.groups.forEach { collectUuids(ids, it) }
        }

        /**
         * [group] of the database [source] made ready to be added to [editor]'s database: ids that are
         * already taken get new ones, the attachments its entries use are copied from [binaries], and
         * [source]'s recycle bin is left out. [count] grows by the number of entries.
         */
        fun importGroup(
            ids: MutableSet<UUID>, count: Ref.IntRef, binaries: Map<ByteString, BinaryData>,
            editor: DatabaseEditor, source: KeePassDatabase, group: Group,
        ): Group = group.copy(
            uuid = freshId(ids, group.uuid),
            groups = group.groups.filter { it.uuid != source.content.meta.recycleBinUuid }
                .map { importGroup(ids, count, binaries, editor, source, it) },
            entries = group.entries.map { importEntry(count, binaries, editor, ids, it) },
        )

        fun importEntry(
            count: Ref.IntRef, binaries: Map<ByteString, BinaryData>, editor: DatabaseEditor, ids: MutableSet<UUID>, entry: Entry,
        ): Entry {
            // Hashes from the entry and all its history versions count as used; only those the
            // target database lacks are added, so an attachment already there is never replaced.
            val used = (entry.binaries + entry.history.flatMap { it.binaries }).map { it.hash }.toSet()
            editor.addBinaries(binaries.filterKeys { it in used && it !in editor.database.binaries })
            count.element++
            return entry.copy(uuid = freshId(ids, entry.uuid))
        }

        private fun freshId(ids: MutableSet<UUID>, id: UUID): UUID {
            // A taken id is swapped for a random one and the result recorded, so later copies of
            // the same id in the import are renamed too; an id not yet taken is kept and added.
            val fresh = if (id in ids) UUID.randomUUID() else id
            ids += fresh
            return fresh
        }
    }
}
