/*
 * Kotlin Random backed by ThreadLocalRandom; impl calls current() on every access, so each thread
 * uses its own generator.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.random

import kotlin.random.AbstractPlatformRandom as RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {

    public override val impl: Random get() {
        return ThreadLocalRandom.current()
    }
}
