package app.renlanix.tasks2

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import app.autofill.fields.UriBytesReader
import app.renlanix.action.SuspendTask
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.kotpass.database.modifiers.binaries
import app.merge.KeePassMerger
import app.merge.MergeSummary
import app.vault.HistoryEntry
import app.vault.toSnapshot
import app.vault.VaultStateException
import app.vault.VaultLockedException
import app.vault.WrongPasswordException
import data.RefCache
import data.SyncService
import groups.findEntry
import kdbx.HeaderInfo
import kdbx.OpenResult
import kotlinx.coroutines.CoroutineScope
import main.DatabaseEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import model.IdsState
import okio.ByteString.Companion.decodeHex
import session.DatabaseSession as DatabaseHandle
import settings.SettingsRepository
import tech.renlanix.android.RenlaNixApp
import java.util.UUID

/**
 * Owns the open database and the state derived from it. Every flow here is reset when the session
 * locks.
 */
class DatabaseSession(
    val app: RenlaNixApp,
    val store: SettingsRepository,
    val clipboard: SyncService,
    val scope: CoroutineScope,
) {
    var database: DatabaseHandle? = null
    val entryState = MutableStateFlow<OpenVault?>(null)
    val current: StateFlow<OpenVault?> = entryState.asStateFlow()
    private val _syncState = MutableStateFlow<Set<UUID>?>(null)
    val syncState: StateFlow<Set<UUID>?> = _syncState.asStateFlow()
    /** The changes of the file that wait in [syncState]; null when none wait. */
    var pendingChanges: MergeSummary? = null
    val refCache = RefCache(16)
    val idsState = MutableStateFlow(IdsState.EMPTY)
    val ids: StateFlow<IdsState> = idsState.asStateFlow()
    /**
     * The extra buffer lets up to 8 events be emitted without suspending while collectors are
     * slow.
     */
    val eventFlow = MutableSharedFlow<DatabaseEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<DatabaseEvent> = eventFlow
    var lastActivity = System.currentTimeMillis()
    var job: Job? = null
    var pendingRef: String? = null
    val mutex = Mutex()

    /**
     * Returns null when no database is open and also when the lookup or read throws, so callers
     * cannot tell these cases apart.
     */
    fun loadBinary(ref: String): ByteArray? {
        val handle = database ?: return null
        val root = handle.editor
        return kotlin.runCatching {
            root.database.binaries[ref.decodeHex()]?.getContent()
        }.getOrNull()
    }

    /** Forgets the undo history; the undo state shown goes back to empty. */
    fun clearCaches() {
        (refCache.first as ArrayDeque<*>).clear()
        (refCache.second as ArrayDeque<*>).clear()
        idsState.value = IdsState.EMPTY
    }

    /** The fields of the entry [id] with their plain values. */
    fun getEntryFields(id: UUID) = database?.editor?.rootGroup?.findEntry(id)?.second?.fields
        ?.entries?.associate { it.key to it.value.content } ?: emptyMap()

    /**
     * A null resume time skips the timeout check. The check only refreshes the activity time.
     */
    suspend fun checkAutoLock(resumed: Long?) {
        if (database == null) return
        val secs = store.settings.first().autoLockSeconds
        // Lock when the app stayed in the background longer than the auto-lock timeout.
        if (resumed != null && secs > 0 && (System.currentTimeMillis() - resumed) > secs * 1000L) {
            lock(LockReason.Background)
            return
        }
        withContext(Dispatchers.IO) { lastActivity = System.currentTimeMillis() }
    }

    /** Merges the database at [uri] into the open one. */
    suspend fun importFile(uri: Uri, password: String, keyfile: ByteArray?) =
        withContext(Dispatchers.IO) {
            runCatching { importFile(this@DatabaseSession, uri, password, keyfile).getOrThrow() }
        }

    /**
     * Changes the open database with [modifier] and saves it; [action] names the step in the undo
     * history. False when no database is open, nothing changed or the save failed (the change is
     * then taken back and [SaveFailed] is emitted).
     */
    suspend fun update(action: HistoryEntry?, modifier: (DatabaseEditor) -> Any?): Boolean =
        mutex.withLock {
            val session = database ?: return false
            lastActivity = System.currentTimeMillis()
            val editor = session.editor
            val before = editor.database
            modifier(editor)
            if (editor.database === before) return false
            try {
                val summary = session.save().merged
                refCache.recordChange(action, before)
                if (summary != null) {
                    clearCaches()
                    eventFlow.tryEmit(Merged(summary))
                } else {
                    idsState.value = refCache.getHistoryState()
                }
                updateEntries(session, summary)
                true
            } catch (e: Exception) {
                editor.database = before
                updateEntries(session, null)
                eventFlow.tryEmit(SaveFailed(e.message ?: e.javaClass.simpleName))
                false
            }
        }

    /**
     * Looks whether the file was changed elsewhere since it was read or written here: with the automatic sync
     * mode its changes are merged in at once; with the manual one they wait in [syncState] for [mergeChanges]
     * or [ignoreChanges].
     */
    suspend fun checkForChanges() {
        val summary = mutex.withLock {
            val session = database ?: return
            // A file that can't be read or opened now is left to the next save, which reports it.
            runCatching {
                val onDisk = withContext(Dispatchers.IO) { session.reader.readBytes() }
                if (onDisk.contentEquals(session.bytes)) return
                val other = KeePassDatabaseUtils.openDatabase(onDisk, session.editor.database.credentials)
                KeePassMerger(session.editor.database, other).merge().summary
            }.getOrNull() ?: return
        }
        if (summary.isEmpty) return
        if (store.settings.first().syncMode == SyncMode.Automatic) return mergeChanges()
        pendingChanges = summary
        _syncState.value = summary.collectRefs()
    }

    /** Merges the file's changes into the open database and saves it; the merge is reported as [Merged]. */
    suspend fun mergeChanges() {
        mutex.withLock {
            val session = database ?: return
            val summary = runCatching { session.save().merged }
                .getOrElse { eventFlow.tryEmit(SaveFailed(it.message ?: it.javaClass.simpleName)); return }
            if (summary != null) {
                clearCaches()
                eventFlow.tryEmit(Merged(summary))
            }
            updateEntries(session, summary)
        }
        ignoreChanges()
    }

    /** Leaves the file's changes out for now; the next save still merges them. */
    fun ignoreChanges() {
        pendingChanges = null
        _syncState.value = null
    }

    /** Opens the database at [query] with the password [binary] and key file [bytes]. */
    suspend fun saveBinary(query: String, binary: String, bytes: ByteArray?) =
        withContext(Dispatchers.IO) {
            runCatching { openRecent(query, binary, bytes).getOrThrow() }
        }

    /**
     * Opens the database at [uri] with [password] and the key file at [keyFileUri], and puts it
     * first in the recent databases with its key file.
     */
    suspend fun openDatabase(
        context: Context,
        uri: String?,
        password: String,
        keyFileUri: String?,
        keyFileName: String?,
    ): OpenResult {
        if (uri == null) return OpenResult.Unreadable
        val keyFile = try {
            keyFileUri?.let { UriBytesReader(context, Uri.parse(it)).readBytes() }
        } catch (e: Exception) {
            return OpenResult.Unreadable
        }
        return saveBinary(uri, password, keyFile).fold(
            onSuccess = { vault ->
                store.addRecent(
                    RecentDatabase(uri, vault.name, displayName(context, uri), System.currentTimeMillis(), keyFileUri, keyFileName)
                )
                OpenResult.Opened
            },
            onFailure = {
                when (it) {
                    is WrongPasswordException -> OpenResult.WrongKey
                    is VaultLockedException -> OpenResult.NotKeePass
                    else -> OpenResult.Unreadable
                }
            },
        )
    }

    fun displayName(context: Context, uri: String): String = UriBytesReader(context, Uri.parse(uri)).source

    /** The header of the database at [uri]; null when the file is not a KeePass database. */
    suspend fun readHeader(context: Context, uri: String): HeaderInfo? {
        val bytes = UriBytesReader(context, Uri.parse(uri)).readBytes()
        return if (KeePassDatabaseUtils.isKeePassFile(bytes)) KeePassDatabaseUtils.readHeaderInfo(bytes) else null
    }

    /** Adds [id] to or removes it from the favourites of [vault]. */
    suspend fun setFavorite(vault: OpenVault, id: UUID, favorite: Boolean) {
        store.setFavorite(vault.uri, id.toString(), favorite)
    }

    /** Watches for the idle time: locks the open database once it was left untouched too long. */
    @Suppress("UNCHECKED_CAST")
    suspend fun autoLock() = coroutineScope {
        (SuspendTask(this@DatabaseSession, null, 8) as suspend CoroutineScope.() -> Unit)(this)
    }

    /**
     * Does nothing when already locked, so repeated calls are harmless.
     */
    fun lock(reason: LockReason) {
        val old = database ?: return
        // The handle is captured first because database is cleared right after. Closing runs on IO
        // so the caller does not wait for it.
        scope.launch(Dispatchers.IO) { old.close() }
        database = null
        clearCaches()
        entryState.value = null
        _syncState.value = null
        job?.cancel(null)
        clipboard.reset()
    }

    /**
     * Does nothing while the session is locked and state is null.
     */
    fun updateEntries(base: DatabaseHandle, fields: MergeSummary?) {
        val old = entryState.value ?: return
        val root = base.editor
        val entries = root.toSnapshot()
        var group = root.collectDatabaseEntry().name
        // A blank name keeps the previously shown name.
        if (group.isBlank()) group = old.name
        // Merged entries are only added, never removed, so ids from earlier merges stay until
        // lock clears state.
        entryState.value = old.copy(
            name = group,
            snapshot = entries,
            mergedIds = old.mergedIds + (fields?.collectRefs() ?: emptySet())
        )
    }

}

/**
 * The entries a merge added, changed or moved, so that they can be shown together.
 */
fun MergeSummary.collectRefs(): Set<UUID> =
    ((added + updated).map { it.uuid } + moved.map { it.uuid }).toSet()

internal suspend fun importFile(
    repository: DatabaseRepository,
    uri: Uri,
    password: String,
    keyFile: ByteArray?,
): Result<MergeSummary> {
    return repository.mutex.withLock {
        runCatching {
            val current = repository.database ?: error("Locked")
            val bytes = runCatching {
                repository.app.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.getOrNull()
                ?: throw VaultStateException("Can't read the file")
            val importedDb =
                KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials(password, keyFile))
            val summary = current.merge(importedDb)
            current.save()
            if (!summary.isEmpty) repository.clearCaches()
            repository.updateEntries(current, summary)
            summary
        }
    }
}

internal suspend fun DatabaseRepository.openRecent(
    uri: String,
    password: String,
    keyFile: ByteArray?,
): Result<OpenVault> {
    return mutex.withLock {
        runCatching {
            val savedUri = uri.toUri()
            val reader = UriBytesReader(app, savedUri)
            val cache = DatabaseEntry(app, uri)
            val bytes = try {
                reader.readBytes()
            } catch (e: Exception) {
                throw VaultStateException(e.message ?: "Can't read the database")
            }
            val editor = DatabaseEditor(
                KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials(password, keyFile)),
            )
            val session = DatabaseHandle(reader, editor, bytes, cache)
            database = session
            clearCaches()
            // A failed load still opens the database, only without a summary.
            val summary = runCatching { session.load() }.getOrNull()
            val vault = OpenVault(
                uri,
                editor.collectDatabaseEntry().name.ifBlank { reader.source.removeSuffix(".kdbx") },
                editor.toSnapshot(),
                summary?.collectRefs().orEmpty(),
            )
            entryState.value = vault
            pendingRef = uri
            lastActivity = System.currentTimeMillis()
            job?.cancel()
            job = scope.launch { autoLock() }
            summary?.let { eventFlow.tryEmit(MergeEvent(it)) }
            vault
        }
    }
}
