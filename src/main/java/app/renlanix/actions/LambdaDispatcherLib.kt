/*
 * A single function object serving as several factories and restorers, chosen by caseIndex. It
 * covers navigation view-model creation, a quoted label with an id for an item, and the restore
 * halves of the text-field and list-position savers. The secondary constructors fix the case and
 * do not keep their arguments, and any case not matched returns Unit.
 */
package app.renlanix.actions

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.AnnotatedStringSaver
import androidx.compose.ui.text.Saver
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavControllerViewModel
import androidx.navigation.compose.BackStackEntryIdViewModel
import items.LabeledItem
import lists.ListPositionHolder
import lists.ListPositionState
import sources.ItemSource
import viewmodels.StateHandleViewModel

// LambdaDispatcher's library kinds (navigation's view models, the text and list-state savers), which
// need what the libraries keep to themselves; out of the build (copies of navigation and compose
// internals).
class LambdaDispatcherLib(val caseIndex: Int) : (Any?) -> Any? {

    constructor(index: Int, holder: ListPositionHolder) : this(29)

    constructor(source: ItemSource) : this(17)

    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        5 -> NavControllerViewModel()
        9 -> BackStackEntryIdViewModel((arg as CreationExtras).createSavedStateHandle())
        // Gives the label in single quotes followed by the id: label Mail with id 7 becomes 'Mail'
        // 7.
        17 -> "'" + (arg as LabeledItem).label() + "' " + arg.id()
        21 -> {
            // Expects a list whose first two slots hold the saved text and the saved selection.
            // false or null in a slot stands for no saved value.
            val args = arg as List<Any>
            val savedText = args[0]
            val text: AnnotatedString? =
                if (savedText == false || savedText == null) null else AnnotatedStringSaver.restore(savedText)
            val savedSelection = args[1]
            val selection: TextRange? =
                if (savedSelection == false || savedSelection == null) null else TextRange.Saver.restore(savedSelection)
            TextFieldValue(text!!, selection!!, null)
        }
        22 -> StateHandleViewModel((arg as CreationExtras).createSavedStateHandle())
        28 -> {
            // Expects at least two numbers, converted to Int and passed to ListPositionState in
            // list order.
            val list = arg as List<*>
            ListPositionState((list[0] as Number).toInt(), (list[1] as Number).toInt())
        }
        else -> Unit
    }
}
