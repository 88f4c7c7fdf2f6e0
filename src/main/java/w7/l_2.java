/*
 * Exposes Kotlin collection functions as static methods for compiled-form callers. Each one
 * delegates directly to CollectionsKt, taking arguments in the callers' order, so P takes the
 * index before the list.
 */
package w7;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Kotlin collection functions under the compiled-form names of w7.l_2. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class l_2 {
    /** joinToString(separator) */
    public static String T(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Object transform, int mask) {
        // A null prefix or postfix becomes an empty string, and the limit of -1 joins every item,
        // so items a and b with separator ", " give "a, b".
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", null);
    }
    /** plus(element) */
    public static List Z(Collection items, Object element) { return CollectionsKt.plus(items, element); }
    /** take(n) */
    public static List c0(Iterable items, int n) { return CollectionsKt.take(items, n); }
    /** reversed() */
    public static List a0(Iterable items) { return CollectionsKt.reversed(items); }
    /** getOrNull(index) */
    public static Object P(int index, List items) { return CollectionsKt.getOrNull(items, index); }
    // k0 is toList.
    public static List k0(Iterable items) { return CollectionsKt.toList(items); }
}
