/*
 * Renames one group inside a root group tree. invoke casts its argument to Group and lets
 * modifyGroup rebuild the group whose id is a through rename, which takes the new name from b and
 * the instant from c.
 */
package app.raldania.kotpass.database

import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import groups.modifyGroup
import java.time.Instant
import java.util.UUID

/**
 * A lambda with three captures and a selector, as its callers build it. The app's selector, 19, renames
 * the group [a] to [b] at the time [c] in the root group it is given; the rename's lines stood as
 * app.raldania.dispatch.DispatchLambda kind 0.
 */
class d_2(val a: Any?, val b: Any?, val c: Any?, val selector: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = (p1 as Group).modifyGroup(a as UUID) { rename(b, c, it) }

    /**
     * The icon is copied unchanged; only the name and the modification time differ from the old
     * group.
     */
    private fun rename(first: Any?, second: Any?, p1: Any?): Group {
        val passphrase = first as String
        val now = second as Instant
        val group = p1 as Group
        val icon = group.icon
        val times = group.times
        // The group is renamed, and the modification time is set to now. If the group has
        // no times yet, a fresh TimeData created at now is used.
        return group.copy(
            name = passphrase,
            icon = icon,
            times = (times ?: TimeData.create(now)).copy(lastModificationTime = now),
        )
    }
}
