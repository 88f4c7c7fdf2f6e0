package app.core

/** Whether two colors (in any of the forms the compiled-form code passes) are the same. */
object ValueEquality { @JvmStatic fun equal(a: Any?, b: Any?) = f3.packed(a) == f3.packed(b) }
