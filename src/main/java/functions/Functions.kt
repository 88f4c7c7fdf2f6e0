package functions

// Kotlin's function types under the names of the package functions.
typealias BiCallback = (Any?, Any?) -> Any?
