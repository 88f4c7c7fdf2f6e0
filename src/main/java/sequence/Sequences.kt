/*
 * Builds sequences from an iterator or from a seed and next function, where a null seed gives
 * EmptySequence. It also copies a sequence into a list, returning read-only emptyList or listOf
 * for zero or one element and a mutable list otherwise.
 */
package sequence

import app.core.adapter.ActionDispatcher
import adapters.SequenceIteratorSource

object Sequences : SequenceBase() {

    fun asSequence(iterator: Iterator<Any>): IterableSequence = IteratorSequence(SequenceIteratorSource(2, iterator))

	fun generateSequence(nextFunction: (Any) -> Any?, seed: Any?): IterableSequence =
		seed?.let { TransformingSequence(ActionDispatcher(25, seed), nextFunction) } ?: EmptySequence
        
	fun toList(sequence: IterableSequence): List<Any> {
		val iterator = sequence.iterator()
        if (iterator.hasNext().not()) {
            return emptyList()
        }

        val first = iterator.next()
        if (iterator.hasNext().not()) {
            return listOf(first)
        }

        val destination = mutableListOf<Any>()
        destination.add(first)
        while (iterator.hasNext()) {
            destination.add(iterator.next())
        }
        return destination
	}

}
