/*
 * Holds an imported database together with an entry count.
 */
package app.raldania.dispatch

import app.raldania.kotpass.database.KeePassDatabase

data class KeePassXmlImport(
    val database: KeePassDatabase,
    val entryCount: Int,
)
