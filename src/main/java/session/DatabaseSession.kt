package session

import app.autofill.fields.UriBytesReader
import app.merge.KeePassMerger
import app.merge.MergeSummary
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.dispatch.SaveResult
import app.raldania.kotpass.database.KeePassDatabase
import app.support.TaggedHolder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import main.DatabaseEntry

/**
 * The open database: the file it was read from ([reader]), the [editor] that holds its contents,
 * the [bytes] last read from or written to the file, and its local copies in [cache] (the file
 * as it was opened, and the last version saved from here).
 */
class DatabaseSession(
    val reader: UriBytesReader,
    val editor: DatabaseEditor,
    var bytes: ByteArray,
    val cache: DatabaseEntry,
) {
    /**
     * Keeps the file as opened, then merges in what the last save from here holds and the file
     * does not (the file was replaced by an older copy, for example). Null when nothing came back.
     */
    suspend fun load(): MergeSummary? = withContext(Dispatchers.IO) {
        TaggedHolder.writeAtomically(cache.first as File, bytes)
        val last = cache.readLastBackup()
        if (last == null || last.contentEquals(bytes)) return@withContext null
        merge(KeePassDatabaseUtils.openDatabase(last, editor.database.credentials)).takeIf { !it.isEmpty }
    }

    /**
     * Writes the contents to the file. When the file changed since it was read, its changes are
     * merged in first and come back as the result's summary.
     */
    suspend fun save(): SaveResult {
        val onDisk = reader.readBytes()
        val merged = if (onDisk.contentEquals(bytes)) null
        else merge(KeePassDatabaseUtils.openDatabase(onDisk, editor.database.credentials)).takeIf { !it.isEmpty }
        val written = KeePassDatabaseUtils.saveDatabase(editor.database)
        reader.write(written)
        bytes = written
        withContext(Dispatchers.IO) { TaggedHolder.writeAtomically(cache.second as File, written) }
        return SaveResult(merged)
    }

    /** Merges [other] into the contents. */
    fun merge(other: KeePassDatabase): MergeSummary {
        val outcome = KeePassMerger(editor.database, other).merge()
        editor.database = outcome.database
        return outcome.summary
    }

    /** Drops the file's bytes kept in memory. */
    fun close() {
        bytes.fill(0)
    }
}
