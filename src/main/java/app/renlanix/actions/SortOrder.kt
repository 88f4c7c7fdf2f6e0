package app.renlanix.actions

/** The order of the vault list: by title or newest first. */
enum class SortOrder { Title, Modified }
