/*
 * Wraps a content lambda, a toast state and a bottom padding in one invokable object whose
 * behavior depends on which constructor ran. The three-argument constructor sets kind 0. That kind
 * lays out the content in a filling box and shows the state's current message at the bottom
 * center, animated by visibility. The four-argument constructor sets kind 1, which forwards
 * everything to ToastHost.show.
 */
package app.content

import androidx.compose.ui.Modifier

import app.ui.a
import app.ui.q0_2
import app.ui.r0_2

import m2.*
import u2.g

import v3.l0_2

/**
 * Kind 0 lays out the content with an animated toast above it; other kinds restart the toast host.
 */
class PaddedContent : i8.e_2 {
    @JvmField val kind: Int
    @JvmField val state: ToastMessageState
    @JvmField val padding: Float
    @JvmField val content: u2.d_2

    // flags is not used
    constructor(state: ToastMessageState, padding: Float, content: u2.d_2, flags: Int) {
        kind = 1
        this.state = state
        this.padding = padding
        this.content = content
    }

    /**
     * Both branches return v7.p_2.a, and only kind 0 reads changedArg.
     */
    override fun g(composerArg: Any?, changedArg: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = composerArg as m2.s_2
                val changed = changedArg as Int
                var visible = false
                // The layout runs only when R returns true for the changed bits; otherwise only U
                // is called.
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    val fill: Modifier = androidx.compose.foundation.layout.c_2.b
                    val boxPolicy: l0_2 = m1.m_2.d(y2.c_2.P, false)
                    val hash = java.lang.Long.hashCode(composer.T)
                    val locals: q1_2 = composer.l()
                    val materialized = y2.a_2.c(composer, fill)
                    val constructor = x3.j_2.b
                    composer.c0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.m0()
                    }
                    m2.b_2.y(x3.j_2.f, boxPolicy, composer)
                    m2.b_2.y(x3.j_2.e, locals, composer)
                    val setHash = x3.j_2.g
                    if (composer.S || composer.O() != hash) {
                        app.raldania.kotpass.database.header.a_2.s(hash, composer, hash, setHash)
                    }
                    m2.b_2.y(x3.j_2.d, materialized, composer)
                    // content is emitted first, and the toast's box follows it as a sibling inside
                    // the same box.
                    content.g(composer, 0)
                    val toastState = state
                    val message = toastState.message.value as ToastMessage?
                    val messageId: Long? = if (message != null) message.id else null
                    // The effect object is rebuilt when either the message or the state changes.
                    // m2.b_2.f is keyed by messageId, so a message with a new id gives a new key.
                    val keysChanged = composer.f(message) or composer.f(toastState)
                    var effect = composer.O()
                    val empty: w0_2 = m2.n_2.a
                    if (keysChanged || effect === empty) {
                        effect = d2.b_2(message, toastState, null, 14)
                        composer.j0(effect)
                    }
                    m2.b_2.f(effect as i8.e_2, messageId, composer)
                    // visible follows the message: a null message hides the toast, and any message
                    // shows it.
                    if (message != null) {
                        visible = true
                    }
                    val enterBase: q0_2 = d1.l0_2.a(null, 3)
                    var enterSpec = composer.O()
                    // enterSpec and exitSpec are each built once, while their slots still hold the
                    // empty value, and are reused afterwards.
                    if (enterSpec === empty) {
                        enterSpec = i4.x_2(18)
                        composer.j0(enterSpec)
                    }
                    val enter: q0_2 = enterBase.a(d1.l0_2.d(enterSpec as i8.c_2))
                    val exitBase: r0_2 = d1.l0_2.b(null, 3)
                    var exitSpec = composer.O()
                    if (exitSpec === empty) {
                        exitSpec = i4.x_2(19)
                        composer.j0(exitSpec)
                    }
                    val exit: r0_2 = exitBase.a(d1.l0_2.e(exitSpec as i8.c_2))
                    val bottomCenter = y2.c_2.W
                    val boxModifier = m1.c_2.m(androidx.compose.foundation.layout.b_2.a.a(y2.o_2.a, bottomCenter))
                    val edge = 16f
                    // The bottom inset is the caller's padding plus the state's current offset,
                    // with 16 dp on each side.
                    androidx.compose.animation.b_2.b(visible,
                        androidx.compose.foundation.layout.a_2.n(boxModifier, edge, 0.0f,
                            edge, padding + (toastState.offset.value as u4.h_2).P, 2), enter, exit, null,
                        u2.i_2.d(-1183865854, i1.x_2(1, message, toastState), composer), composer, 200064)
                    composer.p(true)
                } else {
                    composer.U()
                }
                v7.p_2.a
            }
            else -> {
                val composer = composerArg as m2.s_2
                // Kind 1 ignores changedArg and passes m2.b_2.B(391) to ToastHost.show as the
                // changed mask.
                val changed = m2.b_2.B(391)
                ToastHost.show(state, padding, content, composer, changed)
                v7.p_2.a
            }
        }
    }

    constructor(content: u2.d_2, state: ToastMessageState, padding: Float) {
        kind = 0
        this.content = content
        this.state = state
        this.padding = padding
    }
}
