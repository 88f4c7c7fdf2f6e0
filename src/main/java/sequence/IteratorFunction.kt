/*
 * Wraps IterableSequence.iterator as a one-argument function reference, so a sequence can be
 * passed where a function is expected; INSTANCE is the shared reference.
 */
package sequence

import kotlin.jvm.internal.FunctionReferenceImpl

class IteratorFunction(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
	FunctionReferenceImpl(arity, owner, name, signature, flags), (IterableSequence) -> Any? {

	override fun invoke(sequence: IterableSequence): Iterator<Any> {
		return sequence.iterator()
    }

    companion object {
        val INSTANCE = IteratorFunction(1, IterableSequence::class.java, "iterator", "iterator()Ljava/util/Iterator;", 0)
    }

}
