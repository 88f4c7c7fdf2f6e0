/*
 * Helpers shared by the screen tests: making a database through the app's own create path, waiting
 * on the app while running Robolectric's main looper, answering a document picker, and reaching
 * the activity's NavController. Tests call createDatabase before driving the UI, and since it
 * leaves the database locked, they have to open or unlock it themselves.
 */
package screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.test.core.app.ActivityScenario
import app.renlanix.actions.OpenDatabaseAction
import app.renlanix.actions.PresetKind
import app.renlanix.tasks2.LockReason
import app.vault.CipherType
import app.vault.Credentials2
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.io.File

/** Writes a new database through the app's create path (OpenDatabaseAction), then locks it; its uri. */
fun createDatabase(app: RenlaNixApp, name: String, password: String, keyFileUri: String? = null): String {
    // The file goes in the app's files directory, named after the database.
    val uri = Uri.fromFile(File(app.filesDir, "$name.kdbx"))
    val error = mutableStateOf<String?>(null)
    runBlocking {
        // Uses PresetKind.Fast with Argon2id and AES-256; the key file's name is its uri's last
        // path segment, or null when there is none.
        OpenDatabaseAction(
            app, uri, mutableStateOf(keyFileUri), app, mutableStateOf(PresetKind.Fast), mutableStateOf(Credentials2.Argon2id),
            mutableStateOf(name), mutableStateOf(password), mutableStateOf(CipherType.Aes256), {}, mutableStateOf(keyFileUri?.let { Uri.parse(it).lastPathSegment }),
            mutableStateOf(true), error,
        ).invoke(this)
    }
    // An error left by the action fails the call with that message.
    check(error.value == null) { error.value!! }
    // Locked, so every test starts with no vault open.
    app.vaults.lock(LockReason.User)
    return uri.toString()
}

/** Waits until [done] holds, running the main looper, where the app's coroutines resume. */
fun ComposeTestRule.waitApp(timeout: Long = 20_000, done: () -> Boolean) = waitUntil(timeout) {
    // Each poll first runs what is queued on the main looper, so work the app posts there can
    // finish and change the condition between polls.
    shadowOf(Looper.getMainLooper()).idle()
    done()
}

/** Waits until a node with [text] or [tag] shows. */
fun ComposeTestRule.waitFor(text: String? = null, tag: String? = null, timeout: Long = 20_000) = waitApp(timeout) {
    (text != null && onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) ||
        (tag != null && onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty())
}

/** Answers the document picker the activity started last with [uri]. */
fun ActivityScenario<MainActivity>.pickDocument(uri: Uri) = onActivity { activity ->
    val shadow = shadowOf(activity)
    // Fails with that message when no activity was started for a result.
    val request = checkNotNull(shadow.nextStartedActivityForResult) { "no document picker started" }
    shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/** The navigation host's controller, found among what the activity's lifecycle observers hold. */
fun MainActivity.navController(): androidx.navigation.NavController {
    // Reads the lifecycle's private observerMap field by reflection; iterating it gives map
    // entries whose keys are the observers.
    val map = lifecycle.javaClass.getDeclaredField("observerMap").apply { isAccessible = true }.get(lifecycle) as Iterable<*>
    fun find(value: Any?, depth: Int): androidx.navigation.NavController? {
        if (value is androidx.navigation.NavController) return value
        // The search stops at null, at depth zero and at JDK classes, whose fields are never
        // searched.
        if (value == null || depth == 0 || value.javaClass.name.startsWith("java.")) return null
        // Only the class's own declared fields are searched, not inherited ones; static and
        // primitive fields are skipped, and a field that fails to read counts as no match.
        return value.javaClass.declaredFields.filter { !it.type.isPrimitive && !java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .firstNotNullOfOrNull { runCatching { find(it.apply { isAccessible = true }.get(value), depth - 1) }.getOrNull() }
    }
    // Depth 3 checks the observer and objects up to three field steps below it; firstNotNullOf
    // throws when no observer leads to a NavController.
    return map.firstNotNullOf { find((it as Map.Entry<*, *>).key, 3) }
}
