package e1

import androidx.compose.runtime.MutableState

/**
 * A click of the entry's screens, as the compiled-form code builds it; [kind] picks it. Kind 13 (a
 * revision's Revert in the history list) puts the revision [first] into the state [second], the
 * revision the confirmation asks about. Kind 11 (a link row of the entry screen) opens the
 * linked entry [second] with the navigation controller [first].
 */
class e_2(private val kind: Int, private val first: Any?, private val second: Any?) : i8.a_2 {
    @Suppress("UNCHECKED_CAST")
    override fun a(): Any? {
        when (kind) {
            11 -> (first as androidx.navigation.NavController).navigate("entry/" + (second as app.vault.VaultEntry).id)
            13 -> (second as MutableState<Any?>).value = first
        }
        return Unit
    }
}
