/*
 * Launches MainActivity by class name under Robolectric with native graphics, prints the full
 * semantics tree and saves a PNG of the window; it asserts nothing and only reports.
 */
package tech.renlanix.android

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.view.captureToBitmapAsync
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Starts the program under Robolectric: the app process, then MainActivity as the launcher starts it. Prints what
 * the screen shows (its semantics tree) and writes a screenshot to target/screen-start.png.
 *   mvn -B test -Dtest=RunApp
 * It is not one of the tests (surefire runs *Test classes only).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun run() {
        @Suppress("UNCHECKED_CAST")
        val main = Class.forName("tech.renlanix.android.MainActivity") as Class<Activity>
        ActivityScenario.launch(main).use { scenario ->
            rule.waitForIdle()
            println("---- screen: semantics tree ----")
            println(rule.onRoot().printToString(maxDepth = Int.MAX_VALUE))
            scenario.onActivity { activity ->
                val future = activity.window.decorView.captureToBitmapAsync()
                // The capture completes on the main looper, which Robolectric does not run on its
                // own; it is advanced in 20 ms steps, at most 250 times (5 seconds in all), until
                // the future is done.
                repeat(250) { if (!future.isDone) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
                val bitmap = future.get(1, TimeUnit.SECONDS)
                // A relative path, so the file lands under the working directory the test runs in.
                val file = File("target/screen-start.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("---- screen: ${bitmap.width}x${bitmap.height} screenshot -> ${file.absolutePath}")
            }
        }
    }
}
