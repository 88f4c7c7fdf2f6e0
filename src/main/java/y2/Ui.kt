/*
 * Names Modifier and Alignment for compiled-form code. d chains a second Modifier after the
 * receiver.
 */
package y2

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// compose ui names of the compiled-form code: r_2 Modifier, o_2.a the empty Modifier, e_2 Alignment.
typealias r_2 = Modifier
typealias e_2 = Alignment
object o_2 { @JvmField val a: Modifier = Modifier }

/** Modifier.then under the compiled-form name d. */
fun Modifier.d(other: Modifier): Modifier = then(other)
