package sequence

import common.ProducerIterator
import functions.TransformFunction
import text.CharSequenceIterator

/**
 * Dispatches on kind: 0 and 2 produce elements through ProducerIterator, 1 sorts the whole source,
 * and any other value iterates a character sequence.
 */
class TransformingSequence private constructor(
	val kind: Int,
	val source: Any,
	val function: Any,
) : IterableSequence {
	
	constructor(source: () -> Any?, getNextValue: (Any) -> Any?): this(0, source, getNextValue)

	constructor(source: CharSequence, function: TransformFunction): this(3, source, function)
	
	constructor(source: SequenceSource, function: Any, kind: Int): this(kind, source, function)
	
    // The kind chosen by the constructor decides how the elements are produced
    override fun iterator(): Iterator<Any> = when(kind) {
		0 -> ProducerIterator(this)
		1 -> {
			// Collects every element of the source, then sorts them with the stored comparator
			val list = ArrayList<Any>()
			// Reads the source to exhaustion before sorting, so an endless source never returns
			// here.
			val sourceIterator = SourceIterator(source as SequenceSource)
			while (sourceIterator.hasNext()) {
				list.add(sourceIterator.next())
			}
			// The stored function must be a Comparator for kind 1, or this cast throws.
			list.sortWith(function as Comparator<Any>)
			list.iterator()
		}
		2 -> ProducerIterator(this, 0.toByte())
		else -> CharSequenceIterator(this)
    }
	
}
