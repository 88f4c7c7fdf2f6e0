/*
 * Keeps two untyped slots whose meaning depends on a numeric kind set by the constructor. Kind 5
 * holds the backup and last-copy files for a database URI, kind 16 holds undo and redo stacks of
 * database snapshots, and kind 4 holds autofill RemoteViews plus a Dataset.Builder. Each instance
 * method casts the slots to the types its kind stores, so calling it on a holder of another kind
 * throws. Undo moves the newest entry from the first deque to the second, redo moves one back, and
 * each swaps the session's database.
 */
package app.support

import android.os.Build
import android.service.autofill.Dataset
import android.service.autofill.Field
import android.service.autofill.InlinePresentation
import android.service.autofill.Presentations
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews

import app.raldania.kotpass.database.KeePassDatabase

import edit.EditAction
import edit.UndoRedoState

import history.DatabaseSession
import app.raldania.dispatch.DatabaseState as HistoryEntry

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import tech.renlanix.android.RenlaNixApp

/** Two-slot holder whose slots are interpreted according to [kind]. */
class TaggedHolder @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField var first: Any?,
    @JvmField var second: Any? = null,
) {

    /**
     * Both file names come from the SHA-256 hash of the URI string, written as 64 lowercase hex
     * characters. The same URI therefore always maps to the same pair of files, and no URI
     * characters reach the file system.
     */
    @Throws(NoSuchAlgorithmException::class)
    constructor(application: RenlaNixApp, uri: String) : this(5, null) {
        val directory = File(application.filesDir, "backups")
        directory.mkdirs()
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = uri.toByteArray()
        val hash = digest.digest(bytes)
        // The "%02x" format gives two digits for every byte, and a negative byte such as -1
        // formats as "ff".
        val name = hash.asList().joinToString("") { "%02x".format(it) }
        first = File(directory, "$name.bak.kdbx")
        second = File(directory, "$name.last.kdbx")
    }

    constructor(kind: Int) : this(kind, null) {
        // Kind 16 holds the undo and redo stacks.
        when (kind) {
            16 -> {
                first = ArrayDeque<HistoryEntry>()
                second = ArrayDeque<HistoryEntry>()
            }
        }
    }

    /**
     * The menu RemoteViews stays in first because setValue below API 33 needs it as each field's
     * presentation.
     */
    constructor(views: RemoteViews, presentation: InlinePresentation?) : this(4, views) {
        val sdk = Build.VERSION.SDK_INT
        val builder: Dataset.Builder
        // API 33 and later take all presentations as one Presentations object. Older levels take
        // the RemoteViews directly, and below API 30 the inline presentation is dropped.
        if (sdk >= 33) {
            val presentations = Presentations.Builder().setMenuPresentation(views)
            if (presentation != null) {
                presentations.setInlinePresentation(presentation)
            }
            builder = Dataset.Builder(presentations.build())
        } else {
            builder = Dataset.Builder(views)
            if (presentation != null && sdk >= 30) {
                builder.setInlinePresentation(presentation)
            }
        }
        second = builder
    }

    /**
     * Reports the action the next undo and the next redo would return, each null when its stack is
     * empty.
     */
    fun getHistoryState(): UndoRedoState =
        UndoRedoState(
            (first as ArrayDeque<HistoryEntry>).lastOrNull()?.action,
            (second as ArrayDeque<HistoryEntry>).lastOrNull()?.action,
        )

    fun recordChange(action: EditAction?, before: KeePassDatabase) {
        val undoStack = first as ArrayDeque<HistoryEntry>
        undoStack.addLast(HistoryEntry(action, before))
        // The 50-entry cap drops the oldest snapshot: pushing a 51st entry removes the first one,
        // so the 50 newest remain.
        while (undoStack.size > 50) {
            undoStack.removeFirst()
        }
        (second as ArrayDeque<HistoryEntry>).clear()
    }

    @Throws(IOException::class)
    fun readLastBackup(): ByteArray? {
        // A missing file gives null rather than an exception, but read errors still surface as
        // IOException.
        val file = (second as File).takeIf { it.exists() } ?: return null
        return file.readBytes()
    }

    fun setValue(id: AutofillId, value: AutofillValue?) {
        val builder = second as Dataset.Builder
        // On API 33 and later the value goes into a Field with no presentation of its own, and the
        // dataset-level Presentations are used instead.
        if (Build.VERSION.SDK_INT >= 33) {
            val field = Field.Builder()
            if (value != null) {
                field.setValue(value)
            }
            builder.setField(id, field.build())
            return
        }
        builder.setValue(id, value, first as RemoteViews)
    }

    companion object {
        @JvmStatic
        fun redo(holder: TaggedHolder, session: DatabaseSession): EditAction? {
            val redoStack = holder.second as ArrayDeque<HistoryEntry>
            val entry = redoStack.removeLastOrNull() ?: return null
            val action = entry.action
            (holder.first as ArrayDeque<HistoryEntry>).addLast(HistoryEntry(action, session.database))
            session.database = entry.database
            return action
        }

        /**
         * Order matters: the current database is pushed onto the redo stack before it is
         * replaced. Otherwise redo would store the restored state instead of the one being
         * left. An empty undo stack returns null and leaves the session alone.
         */
        @JvmStatic
        fun undo(holder: TaggedHolder, session: DatabaseSession): EditAction? {
            val undoStack = holder.first as ArrayDeque<HistoryEntry>
            val entry = undoStack.removeLastOrNull() ?: return null
            val action = entry.action
            (holder.second as ArrayDeque<HistoryEntry>).addLast(HistoryEntry(action, session.database))
            session.database = entry.database
            return action
        }

        // Writes to a temporary sibling file first, then renames it over the target
        @JvmStatic
        @Throws(IOException::class)
        fun writeAtomically(file: File, bytes: ByteArray) {
            // For a target named vault.kdbx the temporary file is vault.kdbx.tmp.
            val tempFile = File(file.parentFile, "${file.name}.tmp")
            tempFile.writeBytes(bytes)
            tempFile.renameTo(file)
        }
    }
}

