/*
 * A one-argument function type that also counts as Kotlin's Function1.
 */
package app.functions;

import kotlin.Function;

public interface Consumer1 extends Function, kotlin.jvm.functions.Function1 {
    Object invoke(Object item);
}
