package app.random

import app.random.base.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {

    public override fun random(): Random {
        // Each thread gets its own generator, so callers need no locking.
        return ThreadLocalRandom.current()
    }
}
