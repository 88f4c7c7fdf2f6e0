/*
 * Ten CSV column names in a fixed order; a column's position here is its header position.
 */
package importer

/** Header of the CSV export, in the KeePassXC layout that the importer reads back. */
object ImportFields {
    val columns = listOf("Group", "Title", "Username", "Password", "URL", "Notes", "TOTP", "Favorite", "Last Modified", "Created")
}
