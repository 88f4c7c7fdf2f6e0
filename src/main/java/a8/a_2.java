/*
 * Exposes Kotlin's coroutine suspension marker as a static constant, read once when the class
 * initializes.
 */
package a8;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** The coroutine "suspended" marker under the compiled-form name a8.a_2.COROUTINE_SUSPENDED. */
public final class a_2 {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
