/*
 * Names the coroutine continuation and context types for compiled-form code.
 */
package z7

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// kotlin.coroutines types under the compiled-form names of z7.
typealias c_2 = Continuation<Any?>
typealias h_2 = CoroutineContext
