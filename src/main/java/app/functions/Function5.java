/*
 * Five-argument function type: apply5 is abstract and invoke forwards to it, so implementers
 * supply apply5 and callers may use either name.
 */
package app.functions;

import kotlin.Function;

public interface Function5 extends Function, kotlin.jvm.functions.Function5 {
    Object apply5(Object first, Object second, Object third, Object fourth, Object fifth);
    default Object invoke(Object first, Object second, Object third, Object fourth, Object fifth) { return apply5(first, second, third, fourth, fifth); }
}
