/*
 * Acts as a two-argument function reference bound to SemaphoreSupport's createSegment, and its
 * shared INSTANCE is used wherever such a function value is expected.
 */
package app.compose

import app.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

public class SemaphoreSegmentFunction(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function2 {
    /**
     * Converts the first argument to Long, casts the second to SemaphoreSegment?, and passes 0 as
     * the third argument. A non-Number first argument throws ClassCastException.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        return SemaphoreSegment(
            (p0 as Number).toLong(),
            p1 as SemaphoreSegment?,
            0
        )
    }

    public companion object {
        @JvmField
        public val INSTANCE = SemaphoreSegmentFunction(
            2,
            SemaphoreSupport::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
