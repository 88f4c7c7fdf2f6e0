/*
 * Applies the database settings form to an open database session. The form's states are read and
 * normalised, and a copy of the session's meta is built with the new values. Each change timestamp
 * in that copy gets the same single instant. The copy replaces the meta for both 3.x and 4.x
 * database formats. Only after that is the database re-encrypted, and only when the cipher or KDF
 * differs from the loaded settings.
 */
package app.renlanix.actions

import androidx.compose.runtime.MutableState
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.dispatch.DatabaseReencryptor as DatabaseEncryption
import app.raldania.dispatch.DatabaseEditor as DatabaseSession
import groups.find
import app.vault.CipherType
import app.vault.DatabaseSettings
import app.vault.KdfSettings
import java.time.Instant
import java.util.UUID

class DatabaseMetaUpdater(
    val currentSettings: DatabaseSettings,
    val kdf: KdfSettings,
    val nameState: MutableState<String>,
    val descriptionState: MutableState<String>,
    val recycleBinState: MutableState<Boolean>,
    val historyItemsState: MutableState<String>,
    val templatesGroupState: MutableState<String?>,
    val cipherState: MutableState<CipherType>,
) : (Any?) -> Any? {
    /**
     * Takes the session as its argument and always returns Unit. A non-session argument fails the
     * cast with ClassCastException.
     */
    override fun invoke(`p0`: Any?): Any? {
        val droppedRows = `p0` as DatabaseSession
        val name = nameState.value.trim()
        val description = descriptionState.value as String
        val entriesUpdate = recycleBinState.value as Boolean
        // The text is parsed as an Int. Unparsable or empty input gives Int.MAX_VALUE, and a
        // negative value is clamped to 0; for example "-5" gives 0 and "abc" gives 2147483647.
        val leftColor = historyItemsState.value.toIntOrNull()
        val spacing = if (leftColor != null) { if (leftColor < 0) 0 else leftColor } else Integer.MAX_VALUE
        val cachedModel = currentSettings
        // History size comes from the loaded settings, not from a form field, so it only changes
        // when the stored meta disagrees with them.
        val modelState = cachedModel.historyMaxSize
        // A malformed UUID string makes UUID.fromString throw IllegalArgumentException.
        val uri = templatesGroupState.value as String?
        val ordinalIndex = if (uri != null) UUID.fromString(uri) else null
        val defaultTemplatesGroup = DatabaseSession.NIL_UUID
        // One timestamp is shared by every *Changed field set in this call.
        val sportKey = Instant.now()
        val finalOutput = droppedRows.database.content.meta
        // The chosen group is dropped to null if it is unset, is the root group, is the recycle
        // bin, or cannot be found under the root.
        val templatesGroup = if (ordinalIndex == null || ordinalIndex == droppedRows.rootGroup.uuid || ordinalIndex == droppedRows.recycleBinId || droppedRows.rootGroup.find(ordinalIndex) == null) null else ordinalIndex
        val filter = droppedRows.collectDatabaseEntry().templatesGroupId
        // True when the recycle bin flag, item limit or size limit differs from the stored meta.
        val settingsChanged = entriesUpdate != finalOutput.recycleBinEnabled || spacing != finalOutput.historyMaxItems || modelState != finalOutput.historyMaxSize.toLong()
        val nameChanged = if (name != finalOutput.name) sportKey else finalOutput.nameChanged
        val descriptionChanged = if (description != finalOutput.description) sportKey else finalOutput.descriptionChanged
        val zDisplay = if (entriesUpdate != finalOutput.recycleBinEnabled) sportKey else finalOutput.recycleBinChanged
        // If the templates group equals the session's current one, the stored value and its
        // timestamp are kept. Otherwise null is written as NIL_UUID. The size is capped at
        // Int.MAX_VALUE before narrowing to Int.
        val recursivelynoEntries = finalOutput.copy(name = name, nameChanged = nameChanged, description = description, descriptionChanged = descriptionChanged, recycleBinEnabled = entriesUpdate, recycleBinChanged = zDisplay, entryTemplatesGroup = if (templatesGroup == filter) finalOutput.entryTemplatesGroup else if (templatesGroup == null) defaultTemplatesGroup else templatesGroup, entryTemplatesGroupChanged = if (templatesGroup == filter) finalOutput.entryTemplatesGroupChanged else sportKey, settingsChanged = if (settingsChanged) sportKey else finalOutput.settingsChanged, historyMaxItems = spacing, historyMaxSize = (if (modelState > 2147483647L) 2147483647L else modelState).toInt())
        // The meta must be written first, so that any re-encryption below starts from the updated
        // database.
        droppedRows.database = when (val current = droppedRows.database) {
            is KeePassDatabase.Ver3x -> current.copy(content = current.content.copy(meta = recursivelynoEntries))
            is KeePassDatabase.Ver4x -> current.copy(content = current.content.copy(meta = recursivelynoEntries))
        }
        val docstrings = cipherState.value as CipherType
        val noEntries = cachedModel.cipher
        val selectedKdf = kdf
        // The cipher is compared by reference and the KDF by equals. When either differs, the
        // database is replaced by a re-encrypted copy.
        if (docstrings !== noEntries || selectedKdf != cachedModel.kdf) {
            val settings = cipherState.value as CipherType
            droppedRows.database = DatabaseEncryption.reencrypt(droppedRows.database, settings, selectedKdf)
        }
        return Unit
    }
}
