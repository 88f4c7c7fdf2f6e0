/*
 * Builds a new KeePass 4.x database from the current form state and returns it wrapped in a
 * DatabaseEditor. Each MutableState is read once per call. KDF settings and credentials are
 * derived first. The database is then created with metadata whose recycle bin points at a freshly
 * made trash group, that group is added under the root, and the result is re-encrypted with the
 * chosen cipher and KDF.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import app.raldania.kotpass.constants.GroupOverride
import app.raldania.kotpass.constants.PredefinedIcon
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.models.TimeData
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.DatabaseReencryptor
import app.raldania.dispatch.KeePassDatabaseUtils
import support.IllegalModeException
import tech.renlanix.android.R
import app.vault.CipherType
import app.vault.Credentials2
import app.vault.KdfSettings
import java.time.Instant
import java.util.UUID

class CreateTrashDatabase(
    private val keyFileBytes: ByteArray?,
    private val context: Context,
    private val settingsFlow: MutableState<PresetKind>,
    private val kdfFlow: MutableState<Credentials2>,
    private val nameFlow: MutableState<String>,
    private val passwordFlow: MutableState<String>,
    private val cipherFlow: MutableState<CipherType>
) {
    suspend operator fun invoke(): DatabaseEditor {
        val preset = settingsFlow.value.kdfSettings
        // An AES KDF choice ignores the preset and uses a fixed value; any other KDF takes its
        // kind from kdfFlow and its iterations, memory and parallelism from the selected preset.
        val kdf = if (kdfFlow.value == Credentials2.AesKdf) {
            KdfSettings(2000000L)
        } else {
            KdfSettings(kdfFlow.value, preset.iterations, preset.memory, preset.parallelism)
        }

        val trashGroupUuid = DatabaseEditor.NIL_UUID
        // Trimmed, so surrounding spaces never reach the database name or the meta name.
        val dbName = nameFlow.value.trim()

        val credentials = KeePassDatabaseUtils.createCredentials(passwordFlow.value, keyFileBytes)

        val cipherType = cipherFlow.value
        val trashName = context.getString(R.string.trash_group_name)

        val now = Instant.now()
        // A new random UUID on every call; meta reads it back through trash.uuid, so the recycle
        // bin and the added group always match.
        val id = UUID.randomUUID()

        val trash = Group(
            uuid = id,
            name = trashName,
            icon = PredefinedIcon.TrashBin,
            times = TimeData.create(now),
            enableAutoType = GroupOverride.Disabled,
            enableSearching = GroupOverride.Disabled
        )

        // the trash group serves as the database's recycle bin
        val meta = Meta(
            generator = "VaultKeeper",
            name = dbName,
            masterKeyChanged = now,
            recycleBinEnabled = true,
            recycleBinUuid = trash.uuid,
            recycleBinChanged = now,
            historyMaxItems = 10,
            historyMaxSize = 6291456
        )

        var db = KeePassDatabase.Ver4x.create(dbName, meta, credentials)
        // A null result from create becomes IllegalModeException, and nothing is returned.
        if (db == null) {
            throw IllegalModeException()
        } else {
            val content = db.content
            // The group is added by copying the database, its content and root group, appending
            // the trash group after any existing child groups.
            db = db.copy(
                content = content.copy(
                    group = content.group.copy(
                        groups = content.group.groups.plus(trash)
                    )
                )
            )

            return DatabaseEditor(
                DatabaseReencryptor.reencrypt(
                    database = db,
                    cipher = cipherType,
                    settings = kdf
                )
            )
        }
    }
}
