/*
 * invoke and produce default to each other, so an implementer must override one.
 */
package app.functions;

import kotlin.Function;

public interface Producer extends Function, kotlin.jvm.functions.Function0 {
    default Object invoke() { return produce(); }
    default Object produce() { return invoke(); }
}
