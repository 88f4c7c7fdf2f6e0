/*
 * Exposes AnimatedVisibility as a static call that takes the composer and the changed flags
 * explicitly.
 */
package androidx.compose.animation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function3;

/** AnimatedVisibility under the compiled-form name b_2.b. */
public final class b_2 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void b(boolean visible, Modifier modifier, EnterTransition enter, ExitTransition exit, String label, Function3 content,
            Composer composer, int changed) {
        // A null label sets bit 4 (16) of the defaults mask, which is the label's position, so the
        // callee uses its own default label.
        AnimatedVisibilityKt.AnimatedVisibility(visible, modifier, enter, exit, label, content, composer, changed, label == null ? 16 : 0);
    }
}
