package app.renlanix.tasks2

import app.vault.DatabaseSnapshot
import java.util.UUID

/**
 * Snapshot of the currently open vault.
 *
 * @param uri location of the database
 * @param name display name of the database
 * @param snapshot current contents of the database
 * @param mergedIds entries that merges brought in while the vault was open
 */
data class OpenVault(val uri: String, val name: String, val snapshot: DatabaseSnapshot, val mergedIds: Set<UUID>)
