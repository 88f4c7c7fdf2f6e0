/*
 * Aliases Compose's transition types and adds a, which combines two transitions with plus.
 */
package app.ui

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

// compose animation transitions under the compiled-form names of app.ui (a = plus).
typealias q0_2 = EnterTransition
typealias r0_2 = ExitTransition
/**
 * For example, a fade combined with a slide runs both at once.
 */
fun EnterTransition.a(other: EnterTransition) = this + other
fun ExitTransition.a(other: ExitTransition) = this + other
