/*
 * apply2 and invoke default to each other, so an implementer must override one or calls recurse
 * endlessly.
 */
package app.functions;

import kotlin.Function;

public interface Function2 extends Function, kotlin.jvm.functions.Function2 {
    default Object apply2(Object first, Object second) { return invoke(first, second); }
    default Object invoke(Object first, Object second) { return apply2(first, second); }
}
