/*
 * Routes one picked value into caller-owned states, with mode choosing the branch for each control
 * that shares this class. File modes take a nullable Uri, ignore null, and store the uri string in
 * state and a display name in pickedState. Generator modes expect state to already hold
 * PasswordGeneratorOptions; they copy it with one field replaced by the incoming value and hand it
 * to applyOptions, which stores the options and writes a fresh password into pickedState. So
 * pickedState holds a file name or a password, depending on mode.
 */
package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.files.displayName
import app.files.persistUriPermission
import passwordgen.PasswordGenerator
import passwordgen.PasswordGeneratorOptions
import passwordgen.PasswordMode
import passwordgen.SeparatorKind

// Shared callback for the file pickers and the password generator controls; mode selects the action
class FilePickCallback(
    private val context: Context,
    private val state: MutableState<Any?>,
    private val pickedState: MutableState<Any?>,
    private val mode: Int
) : (Any?) -> Unit {

    /**
     * Takes state and context in swapped order and only delegates to the primary constructor.
     */
    constructor(state: MutableState<Any?>, context: Context, pickedState: MutableState<Any?>, mode: Int) :
        this(context, state, pickedState, mode)

    override fun invoke(value: Any?) {
        when (mode) {
            // A null Uri, as from a cancelled picker, leaves both states unchanged. Here
            // displayName's result is stored as is, unlike the last branch, which falls back to
            // the path segment.
            0, 1 -> {
                val uri = value as Uri?
                if (uri != null) {
                    context.persistUriPermission(uri)
                    state.value = uri.toString()
                    pickedState.value = context.displayName(uri)
                }
            }
            // Same as modes 0 and 1, but without calling persistUriPermission.
            2, 3 -> {
                val uri = value as Uri?
                if (uri != null) {
                    state.value = uri.toString()
                    pickedState.value = context.displayName(uri)
                }
            }
            // value must be a Boolean and state.value must be PasswordGeneratorOptions, or the
            // cast throws ClassCastException. copy keeps every other option as it was.
            4 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(lowercase = value as Boolean)
                applyOptions(context, state, pickedState, options)
            }
            5 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(capitalize = value as Boolean)
                applyOptions(context, state, pickedState, options)
            }
            6 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(addNumber = value as Boolean)
                applyOptions(context, state, pickedState, options)
            }
            7 -> {
                // The slider Float is truncated toward zero, so 15.9f gives length 15.
                val options = (state.value as PasswordGeneratorOptions).copy(length = (value as Float).toInt())
                applyOptions(context, state, pickedState, options)
            }
            8 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(uppercase = value as Boolean)
                applyOptions(context, state, pickedState, options)
            }
            9 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(avoidLookAlikes = value as Boolean)
                applyOptions(context, state, pickedState, options)
            }
            10 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(symbolSet = value as String)
                applyOptions(context, state, pickedState, options)
            }
            11 -> {
                // Truncated the same way, so 4.7f gives 4 words.
                val options = (state.value as PasswordGeneratorOptions).copy(words = (value as Float).toInt())
                applyOptions(context, state, pickedState, options)
            }
            12 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(digits = value as Boolean)
                applyOptions(context, state, pickedState, options)
            }
            13 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(symbols = value as Boolean)
                applyOptions(context, state, pickedState, options)
            }
            14 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(mode = value as PasswordMode)
                applyOptions(context, state, pickedState, options)
            }
            15 -> {
                val options = (state.value as PasswordGeneratorOptions).copy(separator = value as SeparatorKind)
                applyOptions(context, state, pickedState, options)
            }
            else -> {
                // Reached for every mode not listed above, including negative values and any value
                // above 15.
                val uri = value as Uri?
                if (uri != null) {
                    context.persistUriPermission(uri)
                    state.value = uri.toString()
                    // When displayName yields null, the Uri's last path segment is shown instead,
                    // and that segment may itself be null.
                    pickedState.value = context.displayName(uri) ?: uri.lastPathSegment
                }
            }
        }
    }
}

/** Keeps [options] as the generator's choice and puts a password made with them into [password]. */
internal fun applyOptions(context: Context, state: MutableState<Any?>, password: MutableState<Any?>, options: PasswordGeneratorOptions) {
    // The options are stored before the password is generated, so if generatePassword throws,
    // state already holds the new options while password keeps its old value.
    state.value = options
    password.value = PasswordGenerator.generatePassword(options)
}
