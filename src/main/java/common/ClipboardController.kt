/*
 * copy puts text on the clipboard, remembers it and schedules reset. reset clears the clipboard
 * only if its first item still equals that remembered text. Both share copied and clearJob, so
 * each copy replaces the previous timer.
 */
package common

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.os.Build
import android.os.PersistableBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Puts copied values on the clipboard and takes a copied secret off it again after a while, but
 * only while the clipboard still holds what was copied here.
 */
class ClipboardController(private val scope: CoroutineScope, private val clipboard: ClipboardManager?) {
    private var copied: String? = null
    private var clearJob: Job? = null

    /** [clearAfterSeconds] of 0 or less keeps the value on the clipboard. */
    fun copy(label: String, text: String, sensitive: Boolean, clearAfterSeconds: Int) {
        val clipboard = clipboard ?: return
        val clip = ClipData.newPlainText(label, text)
        if (sensitive) {
            // Keeps the value out of the clipboard preview that Android 13 and later show.
            clip.description.extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            }
        }
        clipboard.setPrimaryClip(clip)
        copied = text
        // Only the latest copy's timer runs. The 1000L keeps the product a Long, so 30 seconds
        // becomes 30000 ms.
        clearJob?.cancel()
        clearJob = if (clearAfterSeconds > 0) scope.launch {
            delay(clearAfterSeconds * 1000L)
            reset()
        } else null
    }

    /** Clears the clipboard now if it still holds the value copied last. */
    fun reset() {
        clearJob?.cancel()
        val clipboard = clipboard ?: return
        // Text of the first item, or null for an empty clipboard; anything copied elsewhere since
        // will not match and is left alone.
        val current = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        if (copied != null && current == copied) {
            // clearPrimaryClip exists from API 28; older versions are overwritten with an empty
            // clip instead.
            if (Build.VERSION.SDK_INT >= 28) clipboard.clearPrimaryClip()
            else clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
        }
        // Forgotten so that a later reset does nothing until the next copy.
        copied = null
    }
}
