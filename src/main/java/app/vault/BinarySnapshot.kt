package app.vault

/** An attachment of an entry as the screens show it: [id] the hex hash its bytes are stored under, its file [name] and [size] in bytes. */
data class BinarySnapshot(val id: String, val name: String, val size: Int)
