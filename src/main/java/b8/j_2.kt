/*
 * Lets subclasses implement SuspendLambda through two plain abstract methods. create forwards to
 * k, casting the completion to Continuation<Any?>, and invokeSuspend passes the Result's stored
 * value to n. The file-level Suppress is what lets this class extend SuspendLambda and read
 * Result.value, both internal to Kotlin.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package b8

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Kotlin's SuspendLambda under the compiled-form name b8.j_2: k = create, n = invokeSuspend (given
 * the result as it is stored, which w7.y_2.r checks). In Kotlin rather than Java: a Java method whose
 * last parameter is a Continuation reads to Kotlin as a suspend function, which Kotlin subclasses
 * cannot override as k.
 */
abstract class j_2(arity: Int, completion: Continuation<Any?>?) : SuspendLambda(arity, completion) {
    abstract fun k(value: Any?, completion: Continuation<Any?>): Continuation<Any?>
    abstract fun n(result: Any?): Any?

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = k(value, completion as Continuation<Any?>)
    override fun invokeSuspend(result: Result<Any?>): Any? = n(result.value)
}
