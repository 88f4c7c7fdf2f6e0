/*
 * Four-argument function type whose apply4 and invoke defaults forward to each other, so
 * implementers must override one to avoid endless recursion.
 */
package app.functions;

import kotlin.Function;

public interface Function4 extends Function, kotlin.jvm.functions.Function4 {
  default Object apply4(Object first, Object second, Object third, Object fourth) { return invoke(first, second, third, fourth); }
  default Object invoke(Object first, Object second, Object third, Object fourth) { return apply4(first, second, third, fourth); }
}
