/*
 * Supplies as the Random whatever Q.get() returns on each call to a().
 */
package l8

import java.util.Random

class b_2 : a_2() {
    @JvmField val Q = k0.b_2(1)

    override fun a(): Random = Q.get() as Random
}
