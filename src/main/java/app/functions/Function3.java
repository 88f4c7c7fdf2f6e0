/*
 * Three-argument counterpart of Function2: apply3 and invoke call each other by default, so an
 * implementer overrides at least one.
 */
package app.functions;

import kotlin.Function;

public interface Function3 extends Function, kotlin.jvm.functions.Function3 {
    default Object apply3(Object first, Object second, Object third) { return invoke(first, second, third); }
    default Object invoke(Object first, Object second, Object third) { return apply3(first, second, third); }
}
