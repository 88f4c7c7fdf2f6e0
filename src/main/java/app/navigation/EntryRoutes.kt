package app.navigation

import java.util.UUID

/** Routes of the entry screens. */
object EntryRoutes {
    /**
     * The editor's route for the entry [id] (a new entry when null) in the group [group]; bit 2 of
     * [defaults] leaves the group out, as the compiled-form callers pass it.
     */
    @JvmStatic
    fun editRoute(id: UUID?, group: UUID?, defaults: Int): String =
        "edit?id=${id ?: ""}&group=${group?.takeIf { defaults and 2 == 0 } ?: ""}"
}
