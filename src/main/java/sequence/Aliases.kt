package sequence

// kotlin.sequences.Sequence under the compiled-form name of the package sequence.
typealias IterableSequence = Sequence<Any>
