/*
 * Navigates to the entry screen for the given vault entry when invoked; every kind value builds
 * the same route from the entry's id.
 */
package app.renlanix.actions

import androidx.navigation.NavHostController as Navigator
import app.vault.VaultEntry

class EntryDeleter(
    val navigator: Navigator,
    val entry: VaultEntry,
    val kind: Int,
) : i8.a_2 {
    override fun a(): Any? {
        when (kind) {
            0 -> navigator.navigate("entry/${entry.id}")
            else -> navigator.navigate("entry/${entry.id}")
        }
        return Unit
    }
}
