/*
 * Returns foundation's Box measure policy for an alignment and a min-constraints flag, passing
 * both through unchanged.
 */
package m1;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/** Box's measure policy under the compiled-form name m1.m_2.d. */
public final class m_2 {
    public static MeasurePolicy d(Alignment alignment, boolean propagateMinConstraints) {
        return BoxKt.maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints);
    }
}
