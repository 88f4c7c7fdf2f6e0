/*
 * Holds Compose alignment constants read once at class load. Two are full alignments, two are
 * vertical-only and one is horizontal-only.
 */
package y2;

import androidx.compose.ui.Alignment;

/** Alignment constants under the compiled-form names of y2.c_2. */
public final class c_2 {
    public static final Alignment P = Alignment.Companion.getTopStart();
    public static final Alignment W = Alignment.Companion.getBottomCenter();
    public static final Alignment.Vertical Y = Alignment.Companion.getTop();
    public static final Alignment.Vertical Z = Alignment.Companion.getCenterVertically();
    public static final Alignment.Horizontal b0 = Alignment.Companion.getStart();
}
