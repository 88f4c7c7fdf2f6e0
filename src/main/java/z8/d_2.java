/*
 * Keeps Dispatchers.IO in a static field, for blocking work off the main thread.
 */
package z8;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Dispatchers under the compiled-form names of z8.d_2 (R = IO). */
public final class d_2 {
    public static final CoroutineDispatcher R = Dispatchers.getIO();
}
