package app.renlanix.tasks2

import android.net.Uri
import app.raldania.kotpass.database.modifiers.binaries
import data.RefCache
import data.SyncService
import db.DatabaseHandle
import entry.EntryFields
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import model.EntryGroup
import model.IdsState
import settings.SettingsRepository
import tech.renlanix.android.RenlaNixApp
import vault.DatabaseModel
import java.util.UUID

/**
 * Owns the open database and the state derived from it. Every flow here is reset when the session
 * locks.
 */
class DatabaseSession(
    private val app: RenlaNixApp,
    private val store: SettingsRepository,
    private val syncService: SyncService,
    private val scope: CoroutineScope,
) {
    var database: DatabaseHandle<DatabaseModel>? = null
    private val _state = MutableStateFlow<DatabaseEntryState?>(null)
    val state: StateFlow<DatabaseEntryState?> = _state.asStateFlow()
    private val _selected = MutableStateFlow<Set<UUID>?>(null)
    val selected: StateFlow<Set<UUID>?> = _selected.asStateFlow()
    private val refCache = RefCache(16)
    private val _ids = MutableStateFlow(IdsState.EMPTY)
    val ids: StateFlow<IdsState> = _ids.asStateFlow()
    /**
     * The extra buffer lets up to 8 events be emitted without suspending while collectors are
     * slow.
     */
    private val _events = MutableSharedFlow<DatabaseEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<DatabaseEvent> = _events
    var lastActivity = System.currentTimeMillis()
    private var job: Job? = null
    private var pendingRef: String? = null
    private val mutex = Mutex()

    /**
     * Returns null when no database is open and also when the lookup or read throws, so callers
     * cannot tell these cases apart.
     */
    fun loadBinary(ref: String): ByteArray? {
        val handle = database ?: return null
        val root = handle.tree
        return kotlin.runCatching {
            root.keePassDatabase.binaries[a4.a_2.d(ref)]?.getContent()
        }.getOrNull()
    }

    fun clearCaches() {
        refCache.keys.clear()
        refCache.values.clear()
        _ids.value = IdsState.EMPTY
    }

    fun getEntryFields(id: UUID) = database?.tree?.fieldsOf(id) ?: emptyMap()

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

    suspend fun importFile(uri: Uri, password: String, keyfile: ByteArray?) =
        withContext(Dispatchers.IO) {
            runCatching { app.openDatabase(uri, password, keyfile) }
        }

    suspend fun loadEntries(root: EntryGroup, current: i8.c_2) =
        withContext(Dispatchers.IO) {
            database?.tree?.update(root, current)
        }

    suspend fun runOnDatabase(reason: String, tree: DatabaseModel) =
        withContext(Dispatchers.IO) {
            runCatching { DatabaseHandle(reason, tree) }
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
        _state.value = null
        _selected.value = null
        job?.cancel(null)
        syncService.reset()
    }

    suspend fun saveBinary(query: String, binary: String, bytes: ByteArray?) =
        withContext(Dispatchers.IO) {
            runCatching { app.openDatabase(query, binary, bytes) }
        }

    companion object {

        /**
         * Protected fields are left out. Refs shared by several fields collapse into one set
         * element.
         */
        fun collectRefs(fields: EntryFields): Set<String> =
            (fields.fields + fields.customFields + fields.otherFields).filter { !it.isProtected }.map { it.ref }.toSet()

        /**
         * Does nothing while the session is locked and state is null.
         */
        fun updateEntries(session: DatabaseSession, base: DatabaseHandle<DatabaseModel>, fields: EntryFields?) {
            val old = session._state.value ?: return
            val root = base.tree
            val entries = root.entries()
            var group = root.group().name
            // A blank group name keeps the previously shown group.
            if (group.isBlank()) group = old.group
            // Files are only added, never removed, so refs from earlier updates stay until lock
            // clears state.
            session._state.value = old.copy(
                group = group,
                entries = entries,
                files = old.files + (fields?.let { collectRefs(it) } ?: emptySet())
            )
        }

    }

}
