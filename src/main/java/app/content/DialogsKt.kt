/*
 * Builds the app's dialogs and screen chrome with Jetpack Compose: a confirm dialog, a text input
 * dialog, a titled content column, and the top bar that the column places above its body. Each
 * function takes a composer, a changed mask and a defaults mask. It folds argument probes into a
 * dirty mask, fills in defaults for omitted arguments and emits its content. It then stores a
 * restart object on the scope returned by composer.t(). That object holds the resolved arguments
 * and the original masks. showTitledContent calls showTopBar and passes it remapped slots of its
 * own dirty mask, so the top bar sees the same change state.
 */
@file:JvmName("DialogsKt")
@file:Suppress("INVISIBLE_REFERENCE")

package app.content

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.MutableState

import app.buttons.ConfirmDialogButton
import app.functions.Consumer1
import app.functions.Function2
import app.functions.Function3
import app.functions.Producer
import i8.d
import i8.g
import m1.a

import app.theme.KmColors
import app.theme.KmTextStyles
import app.theme.KmTheme

import app.ui2.d5_2
import app.ui2.q6_2

import m1.d1_2
import m1.f1_2

import m2.*
import u2.d
import y2.d

import tech.renlanix.android.R

import v3.l0_2

/**
 * Shows a confirm dialog with optional message.
 *
 * @param title Dialog title
 * @param message Optional dialog message
 * @param confirm Confirm button text
 * @param onConfirm Called when confirmed
 * @param onDismiss Called when dismissed
 * @param confirmFlag Flag passed to the confirm button
 */
fun showConfirmDialog(
    title: String,
    message: String?,
    confirm: String,
    onConfirm: Producer,
    onDismiss: Producer,
    confirmFlag: Boolean,
    composer: m2.s_2,
    changed: Int,
    defaults: Int
) {
    composer.a0(1795041312)
    // Each argument owns a group of bits, and a probe that reports a change sets the higher value.
    // For example, a changed title adds 4 and an unchanged one adds 2. message, confirm and
    // onConfirm use 32/16, 256/128 and 2048/1024 the same way. onDismiss is never probed.
    var dirty = changed or (if (composer.f(title)) 4 else 2) or (if (composer.f(message)) 32 else 16) or
        (if (composer.f(confirm)) 256 else 128) or (if (composer.h(onConfirm)) 2048 else 1024)
    // Bit 0x20 of defaults means confirmFlag was omitted. Its slot is then marked with 0x30000 and
    // the flag becomes false below. A supplied flag is probed only when the caller's changed mask
    // has no bits in that slot.
    val flagDefault = defaults and 0x20
    if (flagDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composer.g(confirmFlag)) 131072 else 65536)
    }
    var flag = confirmFlag
    // The body runs only when R returns true; otherwise only U is called. In both cases the
    // restart object is still stored at the end.
    if (composer.R(dirty and 1, (0x12493 and dirty) != 74898)) {
        if (flagDefault != 0) {
            flag = false
        }
        val colors = composer.j(KmTheme.LocalKmColors) as KmColors
        val background = colors.dialogBg
        val text: u2.d_2?
        if (message == null) {
            composer.Z(-561679717)
            composer.p(false)
            text = null
        } else {
            composer.Z(-561679716)
            // The last DialogText argument differs per use: 1 for this message, 2 for the title
            // below and 0 for the input dialog's title.
            text = u2.i_2.d(279658930, DialogText(colors, message, 1), composer)
            composer.p(false)
        }
        // d5_2.a receives onDismiss first, then the confirm button, the dismiss button, the title,
        // the optional message and the theme's dialogBg. The confirm button gets flag after
        // defaulting, so an omitted confirmFlag reaches it as false.
        d5_2.a(onDismiss, u2.i_2.d(1640773736, ConfirmDialogButton(onConfirm, onDismiss, flag, colors, confirm), composer), null,
            u2.i_2.d(2067328234, DismissButton(onDismiss, colors, 1), composer), u2.i_2.d(-1801084564, DialogText(colors, title, 2), composer), text,
            null, background, 0L, 0L, 0L, 0.0f, null, composer, 199734, 16020)
    } else {
        composer.U()
    }
    val scope: u1_2? = composer.t()
    if (scope != null) {
        // The restart object gets flag rather than confirmFlag, together with the original changed
        // and defaults masks.
        scope.d = ConfirmDialogRestart(title, message, confirm, onConfirm, onDismiss, flag, changed, defaults)
    }
}

/**
 * Shows a titled content column with a top bar and an optional footer.
 *
 * @param title Optional title text
 * @param onBack Optional back button callback
 * @param background Background color
 * @param icon Symbol for the back button
 * @param titleActions Actions shown in the top bar
 * @param footer Optional content below the column
 * @param scrollable Whether the content column scrolls
 * @param content Column content
 */
fun showTitledContent(
    title: String?,
    onBack: Producer?,
    background: Long,
    icon: String?,
    titleActions: Function3?,
    footer: Function2?,
    scrollable: Boolean,
    content: u2.d_2,
    composer: m2.s_2,
    changed: Int,
    defaults: Int
) {
    composer.a0(-504929851)
    // Each omitted argument marks its slot as static in dirty instead of being probed. An omitted
    // title sets 6 in slot 0xe, so it never counts as changed.
    val titleDefault = defaults and 1
    var dirty: Int
    var titleText = title
    if (titleDefault != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composer.f(title)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(onBack)) 32 else 16)
    }
    var bg = background
    if ((changed and 0x180) == 0) {
        // The background counts as changed (256) only when the caller supplied it and e reports a
        // difference. An omitted background always lands on 128, because its real value is
        // resolved later from the theme.
        dirty = dirty or (if ((defaults and 4) == 0 && composer.e(background)) 256 else 128)
    }
    val iconDefault = defaults and 8
    var iconText = icon
    if (iconDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(icon)) 2048 else 1024)
    }
    val actionsDefault = defaults and 0x10
    var topBarActions = titleActions
    if (actionsDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(titleActions)) 16384 else 8192)
    }
    val footerDefault = defaults and 0x20
    var footerContent = footer
    if (footerDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composer.h(footer)) 131072 else 65536)
    }
    // Bit 0x40 of defaults means scrollable was omitted. Its slot is then marked "static" because
    // the default of true is supplied below.
    if ((defaults and 0x40) != 0) {
        dirty = dirty or 0x180000
    } else if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (composer.g(scrollable)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (composer.h(content)) 8388608 else 4194304)
    }
    var isScrollable = scrollable
    if (composer.R(dirty and 1, (dirty and 0x492493) != 4793490)) {
        composer.W()
        // When bit 1 of changed is set and A returns false, the passed values are kept as they
        // are, and only the background's dirty bits are cleared if it was omitted. Otherwise every
        // omitted argument gets its default.
        if ((changed and 1) != 0 && !composer.A()) {
            composer.U()
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
        } else {
            if (titleDefault != 0) {
                titleText = null
            }
            if ((defaults and 4) != 0) {
                // An omitted background resolves to the theme's viewBg, packed by f3.packed. Its
                // slot bits 0x380 are cleared because the earlier probe never saw this value.
                bg = f3.packed((composer.j(KmTheme.LocalKmColors) as KmColors).viewBg)
                dirty = dirty and 0x380.inv()
            }
            if (iconDefault != 0) {
                iconText = "\ue5c4"
            }
            if (actionsDefault != 0) {
                // Omitted top-bar actions fall back to ContentDefaults.titleActions, and an
                // omitted footer falls back to null.
                topBarActions = ContentDefaults.titleActions
            }
            if (footerDefault != 0) {
                footerContent = null
            }
            // An omitted scrollable becomes true.
            if ((defaults and 0x40) != 0) {
                isScrollable = true
            }
        }
        composer.q()
        // The outer column fills its space with bg behind it. Every layout node here follows the
        // same sequence: read the hash and locals, build the modifier, then emit via k when S is
        // true or via m0 otherwise. After that it writes the policy, the locals and the modifier,
        // rewriting the hash only when S is true or the stored value differs.
        val columnModifier = m1.c_2.j(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.b, bg,
            f3.h0_2.a))
        val top = m1.i_2.c
        val start = y2.c_2.b0
        val columnPolicy = m1.q_2.a(top, start, composer, 0)
        val hash = java.lang.Long.hashCode(composer.T)
        val locals: q1_2 = composer.l()
        val materialized = y2.a_2.c(composer, columnModifier)
        val constructor = x3.j_2.b
        composer.c0()
        if (composer.S) {
            composer.k(constructor)
        } else {
            composer.m0()
        }
        val setMeasurePolicy = x3.j_2.f
        m2.b_2.y(setMeasurePolicy, columnPolicy, composer)
        val setLocals = x3.j_2.e
        m2.b_2.y(setLocals, locals, composer)
        val setHash = x3.j_2.g
        if (composer.S || composer.O() != hash) {
            app.raldania.kotpass.database.header.a_2.s(hash, composer, hash, setHash)
        }
        val setModifier = x3.j_2.d
        m2.b_2.y(setModifier, materialized, composer)
        // shifted realigns slots for showTopBar: the icon's bits 0x1c00 move to 0x380 and the
        // actions' bits 0xe000 move to 0x1c00, while title and onBack stay in 0x7e. For example, a
        // changed icon sets 2048 here, which shifts to 256, the same value showTopBar's own icon
        // probe uses for a change. The background's bits are dropped.
        val shifted = dirty shr 3
        showTopBar(titleText, onBack, iconText, topBarActions, composer,
            (dirty and 0x7e) or (shifted and 0x380) or (shifted and 0x1c00), 0)
        if (!(1.0f > 0.0)) {
            n1.a_2.a("invalid weight; must be greater than zero")
        }
        // A weight of 1 with fill lets the body take the space left over in the column.
        val weighted = LayoutWeightElement(1.0f, true).d(androidx.compose.foundation.layout.c_2.a)
        val empty = y2.o_2.a
        val scroll: y2.r_2
        // Only the scrollable case creates scroll state, via c0.c_2.I. The other branch uses the
        // plain modifier y2.o_2.a.
        if (isScrollable) {
            composer.Z(903519764)
            scroll = c0.c_2.L(empty, c0.c_2.I(composer), true)
            composer.p(false)
        } else {
            composer.Z(903521111)
            composer.p(false)
            scroll = empty
        }
        val bodyModifier = weighted.d(scroll)
        val padding = 16f
        val paddedBody = androidx.compose.foundation.layout.a_2.l(bodyModifier, padding, 0.0f, 2)
        val bodyPolicy = m1.q_2.a(top, start, composer, 0)
        // contentFlags carries content's slot. A changed content sets 8388608 (0x800000), which
        // becomes 0x800 here and 32 at the call below, the changed value of that call's second
        // slot. The first slot, the column scope, is passed as 6.
        val contentFlags = (dirty shr 12) and 0x1c00
        val bodyHash = java.lang.Long.hashCode(composer.T)
        val bodyLocals: q1_2 = composer.l()
        val bodyMaterialized = y2.a_2.c(composer, paddedBody)
        composer.c0()
        if (composer.S) {
            composer.k(constructor)
        } else {
            composer.m0()
        }
        m2.b_2.y(setMeasurePolicy, bodyPolicy, composer)
        m2.b_2.y(setLocals, bodyLocals, composer)
        if (composer.S || composer.O() != bodyHash) {
            app.raldania.kotpass.database.header.a_2.s(bodyHash, composer, bodyHash, setHash)
        }
        m2.b_2.y(setModifier, bodyMaterialized, composer)
        content.d(m1.t_2.a, composer, ((contentFlags shr 6) and 0x70) or 6)
        composer.p(true)
        // With a footer, the footer gets its own box after the body, padded by 16. Without one,
        // m1.c_2.d is emitted in its place.
        if (footerContent != null) {
            composer.Z(-2055487049)
            val footerModifier = androidx.compose.foundation.layout.a_2.j(m1.c_2.m(empty), padding)
            val boxPolicy: l0_2 = m1.m_2.d(y2.c_2.P, false)
            val footerHash = java.lang.Long.hashCode(composer.T)
            val footerLocals: q1_2 = composer.l()
            val footerMaterialized = y2.a_2.c(composer, footerModifier)
            composer.c0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            m2.b_2.y(setMeasurePolicy, boxPolicy, composer)
            m2.b_2.y(setLocals, footerLocals, composer)
            if (composer.S || composer.O() != footerHash) {
                app.raldania.kotpass.database.header.a_2.s(footerHash, composer, footerHash, setHash)
            }
            m2.b_2.y(setModifier, footerMaterialized, composer)
            // (dirty shr 15) and 0xe moves the footer's slot to slot 0, so a changed footer
            // (131072) arrives as 4.
            footerContent.g(composer, (dirty shr 15) and 0xe)
            composer.p(true)
            composer.p(false)
        } else {
            composer.Z(-2055390701)
            m1.c_2.d(composer, m1.c_2.m(empty))
            composer.p(false)
        }
        composer.p(true)
    } else {
        composer.U()
    }
    val scope: u1_2? = composer.t()
    if (scope != null) {
        // The restart object holds the resolved values, such as iconText after defaulting,
        // together with the unchanged changed and defaults masks.
        scope.d = TitledContentRestart(titleText, onBack, bg, iconText, topBarActions, footerContent, isScrollable, content,
            changed, defaults)
    }
}

/**
 * Shows a text input dialog.
 *
 * @param title Dialog title
 * @param initial Initial input value
 * @param confirm Confirm button text
 * @param onConfirm Called with input text when confirmed
 * @param onDismiss Called when dismissed
 * @param hint Optional hint text for the input field
 */
fun showTextInputDialog(
    title: String,
    initial: String,
    confirm: String,
    onConfirm: Consumer1,
    onDismiss: Producer,
    hint: String?,
    composer: m2.s_2,
    changed: Int,
    defaults: Int
) {
    composer.a0(-909331441)
    // title, confirm and onConfirm are probed regardless of changed. initial is probed only when
    // its slot 0x30 is empty in changed, and hint whenever it was supplied. onDismiss is never
    // probed.
    val withTitle = changed or (if (composer.f(title)) 4 else 2)
    val dirtyBase = (if ((changed and 0x30) == 0) withTitle or (if (composer.f(initial)) 32 else 16) else withTitle) or
        (if (composer.f(confirm)) 256 else 128) or (if (composer.h(onConfirm)) 2048 else 1024)
    val hintDefault = defaults and 0x20
    val dirty: Int
    var hintText = hint
    if (hintDefault != 0) {
        dirty = dirtyBase or 0x30000
    } else {
        dirty = dirtyBase or (if (composer.f(hint)) 131072 else 65536)
    }
    if (composer.R(dirty and 1, (0x12493 and dirty) != 74898)) {
        if (hintDefault != 0) {
            hintText = null
        }
        val colors = composer.j(KmTheme.LocalKmColors) as KmColors
        val inputs = arrayOf<Any>()
        // initialChanged is true only when slot 0x70 holds 32, whether that value came from the
        // probe or from the caller's changed mask. An unchanged initial (16) keeps the cached
        // factory.
        val initialChanged = (dirty and 0x70) == 32
        var factory = composer.O()
        // A new TextStateFactory built from initial replaces the cached one whenever initial
        // changed or the slot still holds m2.n_2.a, so the first run always creates one.
        if (initialChanged || factory === m2.n_2.a) {
            factory = TextStateFactory(initial, 0)
            composer.j0(factory)
        }
        // text comes back from v2.l_2.c with an empty inputs array. It is passed both to the
        // confirm content, as a MutableState<String>, and to the input field.
        val text = v2.l_2.c(inputs, factory as i8.a_2, composer, 0) as b1_2
        val background = colors.dialogBg
        // Unlike the confirm dialog, the text slot here always holds TextInputField, and hintText
        // is null when hint was omitted.
        d5_2.a(onDismiss, u2.i_2.d(-1396659001, DialogEffectContent(onConfirm, text as MutableState<String>, onDismiss, colors, confirm), composer), null,
            u2.i_2.d(-1058371451, DismissButton(onDismiss, colors, 0), composer), u2.i_2.d(-720083901, DialogText(colors, title, 0), composer),
            u2.i_2.d(-550940126, TextInputField(text, hintText, onConfirm, onDismiss), composer), null, background, 0L, 0L, 0L, 0.0f, null,
            composer, 1772598, 16020)
    } else {
        composer.U()
    }
    val scope: u1_2? = composer.t()
    if (scope != null) {
        // The restart object keeps hintText after defaulting, so an omitted hint is stored as
        // null.
        scope.d = TextInputDialogRestart(title, initial, confirm, onConfirm, onDismiss, hintText, changed, defaults)
    }
}

/**
 * Reads the text held by an input state.
 */
@JvmName("readStringState")
fun b1_2.readValue(): String = value as String

/**
 * Shows a top bar with an optional back button, title and actions.
 *
 * @param title Optional title text
 * @param onBack Optional back button callback
 * @param icon Symbol for the back button
 * @param actions Action buttons
 */
fun showTopBar(
    title: String?,
    onBack: Producer?,
    icon: String?,
    actions: Function3?,
    composer: m2.s_2,
    changed: Int,
    defaults: Int
) {
    composer.a0(98459313)
    // Defaults bits here are 1 for title, 4 for icon and 8 for actions. onBack has no default bit
    // and is probed only when its slot 0x30 is empty in changed.
    val titleDefault = defaults and 1
    var dirty: Int
    var titleText = title
    if (titleDefault != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composer.f(title)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(onBack)) 32 else 16)
    }
    val iconDefault = defaults and 4
    var iconText = icon
    if (iconDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(icon)) 256 else 128)
    }
    val actionsDefault = defaults and 8
    var rowActions = actions
    if (actionsDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(actions)) 2048 else 1024)
    }
    if (composer.R(dirty and 1, (dirty and 0x493) != 1170)) {
        if (titleDefault != 0) {
            titleText = null
        }
        if (iconDefault != 0) {
            // An omitted icon falls back to the same fixed symbol string that showTitledContent
            // uses.
            iconText = "\ue5c4"
        }
        if (actionsDefault != 0) {
            rowActions = ContentDefaults.topBarActions
        }
        val colors = composer.j(KmTheme.LocalKmColors) as KmColors
        val edge = 4f
        val rowModifier = androidx.compose.foundation.layout.a_2.n(m1.c_2.n(androidx.compose.foundation.layout.c_2.a),
            edge, 8f, edge, 0.0f, 8)
        val centerVertically = y2.c_2.Z
        val rowPolicy: d1_2 = m1.b1_2.a(m1.i_2.a, centerVertically, composer, 48)
        val hash = java.lang.Long.hashCode(composer.T)
        val locals: q1_2 = composer.l()
        val materialized = y2.a_2.c(composer, rowModifier)
        val constructor = x3.j_2.b
        composer.c0()
        if (composer.S) {
            composer.k(constructor)
        } else {
            composer.m0()
        }
        val setMeasurePolicy = x3.j_2.f
        m2.b_2.y(setMeasurePolicy, rowPolicy, composer)
        val setLocals = x3.j_2.e
        m2.b_2.y(setLocals, locals, composer)
        val setHash = x3.j_2.g
        if (composer.S || composer.O() != hash) {
            app.raldania.kotpass.database.header.a_2.s(hash, composer, hash, setHash)
        }
        val setModifier = x3.j_2.d
        m2.b_2.y(setModifier, materialized, composer)
        // With onBack, a symbol button labeled by the action_back string is emitted. Its flags
        // move onBack's slot 0x70 up to 0x380 and the icon's slot 0x380 down to 0xe, matching the
        // button's third and first arguments.
        if (onBack != null) {
            composer.Z(2138601667)
            SymbolButtons.symbolButton(iconText, a.a_2.K(R.string.action_back, composer), onBack, null, colors.contentColor, false,
                0.0f, u4.a_2.o(24.0f, 4294967296L), 0L, false, composer, ((dirty shl 3) and 0x380) or ((dirty shr 6) and 0xe), 872)
            composer.p(false)
        } else {
            // Without onBack, m1.c_2.d is emitted with 12 passed to c_2.p in place of the button.
            composer.Z(2138811072)
            m1.c_2.d(composer, androidx.compose.foundation.layout.c_2.p(12f))
            composer.p(false)
        }
        val rowScope = f1_2.a
        val titleBoxModifier = rowScope.a(1.0f, true)
        val boxPolicy: l0_2 = m1.m_2.d(y2.c_2.P, false)
        val boxHash = java.lang.Long.hashCode(composer.T)
        val boxLocals: q1_2 = composer.l()
        val boxMaterialized = y2.a_2.c(composer, titleBoxModifier)
        composer.c0()
        if (composer.S) {
            composer.k(constructor)
        } else {
            composer.m0()
        }
        m2.b_2.y(setMeasurePolicy, boxPolicy, composer)
        m2.b_2.y(setLocals, boxLocals, composer)
        if (composer.S || composer.O() != boxHash) {
            app.raldania.kotpass.database.header.a_2.s(boxHash, composer, boxHash, setHash)
        }
        m2.b_2.y(setModifier, boxMaterialized, composer)
        if (titleText != null) {
            composer.Z(-1645630910)
            val titleStyle = KmTextStyles.topBarTitle
            val titleColor = colors.contentColor
            // The semantics block is built only while the slot still holds m2.n_2.a, so it is made
            // once and is not rebuilt when the title changes.
            var semantics = composer.O()
            if (semantics === m2.n_2.a) {
                semantics = i4.x_2(17)
                composer.j0(semantics)
            }
            val semanticsBlock = semantics as i8.c_2
            // dirty and 0xe passes the title's own slot as the first slot of q6_2.b.
            q6_2.b(titleText, f4.n_2.a(y2.o_2.a, false, semanticsBlock), titleColor, 0L, 0L, null, 0L, 2, false, 1, 0, titleStyle,
                composer, dirty and 0xe, 1575984, 55288)
        } else {
            composer.Z(-1648005541)
        }
        composer.p(false)
        composer.p(true)
        // rowActions must be non-null here. An omitted actions becomes
        // ContentDefaults.topBarActions, but a null passed explicitly fails the !!. The actions
        // slot 0x1c00 shifts to 0x70, and rowScope's slot is 6.
        rowActions!!.d(rowScope, composer, 6 or ((dirty shr 6) and 0x70))
        composer.p(true)
    } else {
        composer.U()
    }
    val scope: u1_2? = composer.t()
    if (scope != null) {
        // The restart object stores the resolved title, icon and actions with the original masks.
        scope.d = TopBarRestart(titleText, onBack, iconText, rowActions, changed, defaults)
    }
}

/** showConfirmDialog under the name ConfirmDialog. */
fun ConfirmDialog(title: String, message: String?, confirm: String, onConfirm: Producer, onDismiss: Producer, confirmFlag: Boolean,
    composer: m2.s_2, changed: Int, defaults: Int) = showConfirmDialog(title, message, confirm, onConfirm, onDismiss, confirmFlag, composer, changed, defaults)
