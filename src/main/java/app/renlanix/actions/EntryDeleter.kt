package app.renlanix.actions

import app.renlanix.navigation.Navigator
import app.vault.VaultEntry

class EntryDeleter(
    val navigator: Navigator,
    val entry: VaultEntry,
    val kind: Int,
) : () -> Any? {
    /**
     * Both kinds currently navigate to the same entry route; kind does not change the outcome.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> Navigator.navigate(navigator, "entry/${entry.id}")
            else -> Navigator.navigate(navigator, "entry/${entry.id}")
        }
        return Unit
    }
}
