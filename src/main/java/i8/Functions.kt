package i8

// Kotlin's function types under the names the compiled-form code gives them (a = invoke of Function0,
// g = invoke of Function2, d = of Function3, j = of Function4); instances stay real Kotlin functions.
interface a_2 : () -> Any? { fun a(): Any?; override fun invoke(): Any? = a() }
typealias c_2 = (Any?) -> Any?
interface e_2 : (Any?, Any?) -> Any? { fun g(p1: Any?, p2: Any?): Any?; override fun invoke(p1: Any?, p2: Any?): Any? = g(p1, p2) }
interface f_2 : (Any?, Any?, Any?) -> Any? { fun d(p1: Any?, p2: Any?, p3: Any?): Any?; override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = d(p1, p2, p3) }
interface g_2 : (Any?, Any?, Any?, Any?) -> Any? {
    fun j(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any?
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? = j(p1, p2, p3, p4)
}
