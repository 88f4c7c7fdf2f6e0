package passwordgen

/**
 * What the generator makes: random characters or a passphrase of words.
 */
enum class PasswordMode(val key: String) {
    Password("password"),
    Passphrase("passphrase")
}
