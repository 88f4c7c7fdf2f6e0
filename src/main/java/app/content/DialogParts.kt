/*
 * Collects the small pieces that dialogs and top bars are built from. These are aliases for
 * content classes, empty default action slots, a wrapper that passes symbol buttons on to
 * IconButton, and a factory for a dialog's text state. The file also holds a text-input dialog's
 * confirm label and text field, and a restart callback for showTopBar. The label reads a text
 * state to pick its colour, while the field edits one through TextPromptContent.
 */
package app.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import app.functions.Consumer1
import app.functions.Function3
import app.functions.Producer
import app.theme.KmColors
import app.theme.TextStyles
import m2.composeWith

// The pieces DialogsKt's dialogs and scaffold are built from, under the names it gives them.
typealias DialogText = TextStyleContent
typealias DismissButton = AlertButtonsContent
typealias ConfirmDialogRestart = ClickableTextContent
typealias TitledContentRestart = ListItemContent
typealias TextInputDialogRestart = BodyTextContent

/** The default title-bar and top-bar actions: none. */
object ContentDefaults {
    /**
     * Accepts any three arguments and returns Unit without drawing, so a caller that passes no
     * actions gets an empty slot.
     */
    @JvmField val titleActions: Function3 = object : i8.f_2 { override fun d(p1: Any?, p2: Any?, p3: Any?): Any? = Unit }
    /**
     * This is the same object as titleActions, not a second instance.
     */
    @JvmField val topBarActions: Function3 = titleActions
}

/** IconButton under the name SymbolButtons.symbolButton. */
object SymbolButtons {
    @JvmStatic fun symbolButton(
        symbol: String?, contentDescription: String, onClick: Function0<*>, modifier: Modifier?, tint: Any?, filled: Boolean, size: Any?,
        iconSize: Any?, background: Any?, enabled: Boolean, composer: Composer, changed: Int, defaults: Int,
    ) = IconButton(symbol!!, contentDescription, onClick, modifier, tint, filled, size, iconSize, background, enabled, composer, changed, defaults)
}

/** The text of a text-input dialog, starting from the initial text. */
class TextStateFactory(private val initial: String, kind: Int) : i8.a_2 { override fun a(): Any? = mutableStateOf(initial) }

/** The label of the text-input dialog's confirm button (DialogEffectContent 0): accent, dimmed while [text] is blank. */
class ConfirmLabelContent(private val colors: KmColors?, private val label: String?, private val text: MutableState<String>?) :
    (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composeWith(composer) {
        // text!! and colors!! throw when null. Reading text.value here makes the label recompose,
        // and change colour, as the text changes.
        Text(label.orEmpty(), color = if (text!!.value.isBlank()) colors!!.textMuted else colors!!.accent, style = TextStyles.button)
    }
}

/** The text-input dialog's field: EntryContent's TextPromptContent, labelled with the hint; the keyboard's Done action confirms. */
class TextInputField(
    private val text: MutableState<Any?>, private val hint: String?, private val onConfirm: Consumer1, private val onDismiss: Producer,
) : i8.e_2 {
    @Suppress("UNCHECKED_CAST")
    override fun g(p1: Any?, p2: Any?): Any? = composeWith(p1 as Composer) {
        // The state is cast to MutableState<String>, and the content that TextPromptContent
        // returns is invoked at once within this composition; p2 is not read.
        TextPromptContent(hint.orEmpty(), text as MutableState<String>, { onConfirm.invoke(it) }, { onDismiss.invoke() })()
    }
}

/** Re-runs showTopBar with the arguments of the original call. */
class TopBarRestart(
    private val title: String?, private val onBack: Producer?, private val icon: String?, private val actions: Function3?,
    private val changed: Int, private val defaults: Int,
) : i8.e_2 {
    /**
     * The stored changed value is OR-ed with 1 before it goes through m2.b_2.B, and defaults are
     * reused as given; p2 is not read.
     */
    override fun g(p1: Any?, p2: Any?): Any? =
        showTopBar(title, onBack, icon, actions, p1 as Composer, m2.b_2.B(changed or 1), defaults)
}
