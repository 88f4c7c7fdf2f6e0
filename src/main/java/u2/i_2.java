/*
 * Remembers a composable lambda under the given key in the current composition. Tracking is always
 * on, and the changed value passed along is fixed.
 */
package u2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Compose's rememberComposableLambda under the compiled-form name u2.i_2.d (key, block, composer). */
public final class i_2 {
    public static ComposableLambda d(int key, Object block, Composer composer) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 54);
    }
}
