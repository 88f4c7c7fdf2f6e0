/*
 * Each key is the text stored under TYPE_KEY in an entry's custom data, which toSnapshot matches
 * back.
 */
package app.vault

/**
 * Kind of an entry; the editor and the save action select by ordinal, so the order is fixed.
 */
enum class EntryType(val key: String) {
    Login("login"),
    Card("card"),
    Wifi("wifi"),
    Server("server"),
    SshKey("ssh_key"),
    Note("note"),
    Template("template")
}
