package v7

// kotlin.Unit under the compiled-form name v7.p_2.a.
object p_2 { @JvmField val a = Unit }
