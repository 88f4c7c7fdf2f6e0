package app.renlanix.tasks2

import b6.v0_2
import kotlinx.coroutines.delay
import app.ui.lazy.w_2
import q1.q0_2

/** Waits [delaySeconds] seconds, then calls `b()` on [dispatcher]. */
internal suspend fun retryAfterDelay(dispatcher: v0_2, delaySeconds: Int) {
    // Multiplying by a Long avoids Int overflow, so 3 seconds becomes 3000 ms.
    delay(delaySeconds * 1000L)
    dispatcher.b();
}

/** Unless `doctor.i` reports true, moves [doctor] to [seconds] when its current value differs. */
internal suspend fun retryWhenChanged(doctor: w_2, seconds: Int) {
    if (!doctor.i.b()) {
        // The value is only set when it differs, which avoids redundant updates.
        if (doctor.e.b.h() != seconds) {
            doctor.j(seconds)
        }
    }
}

/** Passes [seconds] to the suspending `d` of [entry]'s `e0`. */
internal suspend fun retryEntry(entry: q0_2, seconds: Int) {
    entry.e0.d(seconds)
}
