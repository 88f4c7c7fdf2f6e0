package app.renlanix.tasks2

import app.vault.DatabaseSnapshot

/**
 * Snapshot of the currently open vault.
 *
 * @param uri location of the database
 * @param name display name of the database
 * @param snapshot current contents of the database
 */
data class OpenVault(val uri: String?, val name: String, val snapshot: DatabaseSnapshot?, val mergedIds: Set<Int>)
