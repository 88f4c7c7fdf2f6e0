/*
 * Connects two families of function interfaces in both directions: each interface here declares
 * one short-named abstract method and implements the matching app.functions method by passing
 * every argument, in order, to it. The extensions at the end let any app.functions instance be
 * called by the short name.
 */
package i8

// Kotlin's function types under the names the compiled-form code gives them (a = invoke of Function0,
// g = invoke of Function2, d = of Function3, j = of Function4). They are the app.functions interfaces
// under their other method names, so an instance serves where either name is expected.
interface a_2 : app.functions.Producer { fun a(): Any?; override fun invoke(): Any? = a() }
typealias c_2 = (Any?) -> Any?
interface e_2 : app.functions.Function2 { fun g(p1: Any?, p2: Any?): Any?; override fun apply2(first: Any?, second: Any?): Any? = g(first, second) }
interface f_2 : app.functions.Function3 { fun d(p1: Any?, p2: Any?, p3: Any?): Any?; override fun apply3(first: Any?, second: Any?, third: Any?): Any? = d(first, second, third) }
interface g_2 : app.functions.Function4 {
    fun j(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any?
    override fun apply4(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? = j(first, second, third, fourth)
}

// The app.functions interfaces called by their compiled-form method names.
fun app.functions.Function2.g(p1: Any?, p2: Any?): Any? = apply2(p1, p2)
/**
 * If an implementation also declares its own member d with these parameters, Kotlin calls that
 * member instead of this extension.
 */
fun app.functions.Function3.d(p1: Any?, p2: Any?, p3: Any?): Any? = apply3(p1, p2, p3)
