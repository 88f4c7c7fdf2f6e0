/*
 * Hands a row's horizontal arrangement and vertical alignment, with the composer and change flags,
 * to foundation's row measure-policy factory and returns that policy.
 */
package m1;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/** Row's measure policy under the compiled-form name m1.b1_2.a. */
public final class b1_2 {
    public static MeasurePolicy a(Arrangement.Horizontal horizontal, Alignment.Vertical vertical, Composer composer, int changed) {
        return RowKt.rowMeasurePolicy(horizontal, vertical, composer, changed);
    }
}
