/*
 * Provides toSet as a static call; duplicate items collapse into one element.
 */
package w7;

import java.util.Set;
import kotlin.collections.CollectionsKt;

/** Kotlin collection functions under the compiled-form name w7.q_2 (F = toSet). */
public final class q_2 {
    public static Set F(Iterable items) { return CollectionsKt.toSet(items); }
}
