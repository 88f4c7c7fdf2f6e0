/*
 * Called with a Group, it returns a changed copy rather than altering the group it was given. Any
 * other argument fails the cast.
 */
package timing

import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import java.time.Instant

/** Sets a group's last modification time to [instant]; [kind] is the lambda selector its caller passes. */
class TouchLambda(val kind: Int, val instant: Instant) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val group = p1 as Group
        // A group without times gets TimeData created from instant. Existing times keep every
        // field except the modification time.
        return group.copy(times = (group.times ?: TimeData.create(instant)).copy(lastModificationTime = instant))
    }
}
