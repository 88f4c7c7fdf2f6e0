/*
 * Java entry points for foundation layout. Spacer, Box and FlowRow are called with the caller's
 * composer, and three modifier helpers add padding for the keyboard, the navigation bars and the
 * status bars. Each method forwards straight to the library and keeps no state of its own; Spacer
 * always passes change flags 0.
 */
package m1;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function3;

/** compose foundation-layout functions under the compiled-form names of m1.c_2. */
public final class c_2 {
    /** Spacer(modifier) */
    public static void d(Composer composer, Modifier modifier) { SpacerKt.Spacer(modifier, composer, 0); }
    /** Box(modifier, contentAlignment, content) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(Modifier modifier, Alignment alignment, Function3 content, Composer composer, int changed) {
        // The mask 4 sets the bit of Box's third parameter, so propagateMinConstraints takes its
        // default rather than the false passed here.
        BoxKt.Box(modifier, alignment, false, content, composer, changed, 4);
    }
    /** FlowRow(modifier, horizontalArrangement, verticalArrangement, itemVerticalAlignment, maxItemsInEachRow, maxLines, content) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void c(Modifier modifier, Arrangement.Horizontal horizontal, Arrangement.Vertical vertical, Alignment.Vertical alignment,
            int maxItems, int maxLines, Function3 content, Composer composer, int changed, int defaults) {
        // Both masks pass through untouched, so the caller's defaults decide which FlowRow
        // arguments are replaced by library defaults.
        FlowLayoutKt.FlowRow(modifier, horizontal, vertical, alignment, maxItems, maxLines, content, composer, changed, defaults);
    }
    /** imePadding() */
    public static Modifier j(Modifier modifier) { return WindowInsetsPadding_androidKt.imePadding(modifier); }
    /** navigationBarsPadding() */
    public static Modifier m(Modifier modifier) { return WindowInsetsPadding_androidKt.navigationBarsPadding(modifier); }
    /** statusBarsPadding() */
    public static Modifier n(Modifier modifier) { return WindowInsetsPadding_androidKt.statusBarsPadding(modifier); }
}
