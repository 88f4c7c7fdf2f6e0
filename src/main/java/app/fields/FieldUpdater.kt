/*
 * Turns one input value into a write on a shared MutableState. The kind value picks the cast and
 * any cleanup, so one class can serve many form fields. Most kinds store the input as it is after
 * a cast. Several keep only digits and cap the length, and one kind formats an expiry. Kind 4 is
 * the only kind that reads instead of writing. An input of the wrong type for the kind throws from
 * the cast.
 */
package app.fields

import app.renlanix.actions.PresetKind
import app.vault.CipherType
import app.vault.Credentials2
import java.util.UUID
import m2.MutableState

class FieldUpdater(
    @JvmField val state: MutableState<Any?>,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast is nullable, so a null input clears the state.
                state.value = input as v3.v_2?
                return Unit
            }

            1 -> {
                state.value = input as String
                return Unit
            }

            2 -> {
                state.value = input as String
                return Unit

            }

            3 -> {
                state.value = input as Boolean
                return Unit
            }

            4 -> {
                // Delegates to the transform function held in the state
                val value = input as Float
                // Kind 4 never changes the state. The stored function must return a Number, so a
                // function that doubles its input turns 1.5f into 3.0f.
                return ((state.value as Function1<Any?, Any?>).invoke(value) as Number).toFloat()
            }

            5 -> {
                state.value = input as String
                return Unit
            }

            6 -> {
                state.value = input as Boolean
                return Unit
            }
            7 -> {
                // Because of the safe call, a null UUID stores null rather than the text "null".
                val res = (input as UUID?)?.toString()
                state.value = res
                return Unit
            }

            8 -> {
                state.value = (input as String)
                return Unit
            }

            9 -> {
                // isDigit accepts any Unicode digit, not only ASCII, so "a1-2b" becomes "12".
                val filtered = (input as String).filter { it.isDigit() }
                state.value = filtered
                return Unit
            }

            10 -> {
                state.value = (input as String)
                return Unit
            }

            11 -> {
                val filtered = (input as String).filter { it.isDigit() }
                state.value = filtered
                return Unit
            }

            12 -> {
                state.value = (input as CipherType)
                return Unit
            }

            13 -> {
                state.value = (input as Credentials2)
                return Unit
            }

            14 -> {
                val filtered = (input as String).filter { it.isDigit() }
                state.value = filtered
                return Unit
            }

            15 -> {
                state.value = (input as String)
                return Unit
            }

            16 -> {
                state.value = (input as String)
                return Unit
            }

            17 -> {
                state.value = (input as String)
                return Unit
            }

            18 -> {
                state.value = (input as Credentials2)
                return Unit
            }

            19 -> {
                state.value = (input as String)
                return Unit
            }

            20 -> {
                state.value = (input as String)
                return Unit
            }

            21 -> {
                state.value = (input as PresetKind)
                return Unit
            }

            22 -> {
                state.value = (input as CipherType)
                return Unit
            }

            23 -> {
                // This cast is non-null, so a null input throws here, unlike kind 7.
                state.value = (input as UUID).toString()
                return Unit
            }

            24 -> {
                state.value = (input as String?)
                return Unit
            }

            25 -> {
                state.value = (input as String)
                return Unit
            }

            26 -> {
                // Only ASCII 0 to 9 are kept, then at most 19 digits, so "4111 1111" is stored as
                // "41111111".
                val filtered = (input as String).filter { it in '0'..'9' }
                state.value = filtered.take(19)
                return Unit
            }

            27 -> {
                // Formats up to four digits as MM/YY
                val filtered = (input as String).filter { it in '0'..'9' }.take(4)
                // The slash appears only once a third digit exists: "1" stays "1", and "123"
                // becomes "12/3". "12345" is cut to "1234" and stored as "12/34". Feeding "12/34"
                // back in filters to "1234" and gives "12/34" again, so re-entry is stable.
                state.value = if (filtered.length >= 3) "${filtered.take(2)}/${filtered.drop(2)}" else filtered
                return Unit
            }

            28 -> {
                state.value = (input as String).filter { it.isDigit() }.take(4)
                return Unit
            }

            else -> {
                // Every kind above 28, and every negative kind, lands here and keeps up to 12
                // digits.
                val filtered = (input as String).filter { it.isDigit() }
                state.value = filtered.take(12)
                return Unit
            }
        }

    }
}
