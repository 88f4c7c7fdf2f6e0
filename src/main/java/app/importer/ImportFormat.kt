/*
 * Recognised CSV exporters, each listing in lower case the columns its header must contain.
 */
package app.importer

/**
 * CSV exporters that parseImport recognises, each with the header columns it always writes.
 */
enum class ImportFormat(val requiredColumns: List<String>) {
    Bitwarden(listOf("name", "login_uri", "login_username", "login_password")),
    LastPass(listOf("url", "username", "password", "name")),
    KeePassXC(listOf("group", "title", "username", "password")),
    /**
     * These three columns also appear in the LastPass, Safari and Chrome lists, so any header that
     * meets those lists also meets this one.
     */
    Firefox(listOf("url", "username", "password")),
    OnePassword(listOf("title", "username", "password")),
    Safari(listOf("title", "url", "username", "password")),
    Chrome(listOf("name", "url", "username", "password"))
}
