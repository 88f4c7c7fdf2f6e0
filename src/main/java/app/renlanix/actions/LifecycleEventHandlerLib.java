// LifecycleEventHandler's kind 1 (navigation-runtime's host-lifecycle observer, over its internals)
// and its default kind (a ForegroundTracker, which nothing in the first commit makes), moved out of
// the built class; out of the build.
package app.renlanix.actions;

import androidx.lifecycle.o_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import app.model.EntryKey;
import app.observe.ObserverEntry;
import app.observe.ObserverHost;
import app.session.ForegroundTracker;
import app.util.CollectionUtils;

/**
 * One observer class serving two targets. Kind 1 treats target as an ObserverHost and pushes each
 * event's state to the host and its observers. Any other kind treats target as a ForegroundTracker
 * and updates its started flag.
 */
public final class LifecycleEventHandler implements s_2 {
    public final int kind;
    /**
     * Cast to the type its kind requires only when an event arrives, so a mismatched kind and
     * target fail then with ClassCastException, not at construction.
     */
    public final Object target;

    public LifecycleEventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void d(u_2 owner, o_2 event) {
        // Every value other than 1 falls to the tracker branch, so no kind leaves events
        // unhandled.
        switch (kind) {
            case 1:
                {
                    ObserverHost host = (ObserverHost) this.target;
                    // The host's state is updated even with no owner; observers are only synced
                    // when an owner is present.
                    host.currentState = event.a();
                    if (host.owner != null) {
                        // Iterates over a copy so observers that change the host's collection
                        // during sync do not disturb the loop.
                        ArrayList observers = CollectionUtils.toArrayList(host.observers);
                        // The size is read once from the copy, so observers added to the host
                        // during the loop are not visited in this pass.
                        int size = observers.size();
                        int i = 0;
                        while (i < size) {
                            Object item = observers.get(i);
                            i++;
                            // Every element of the host's observers is expected to be an EntryKey
                            // carrying its ObserverEntry, otherwise the cast throws.
                            EntryKey key = (EntryKey) item;
                            ObserverEntry entry = key.observerEntry;
                            // Registry state and lastState are both set to the event's state
                            // before sync, so sync sees them already matching.
                            entry.registry.state = event.a();
                            entry.lastState = event.a();
                            entry.sync();
                        }
                    }

                    return;
                }
            default:
                {
                    ForegroundTracker tracker = (ForegroundTracker) this.target;
                    // Events other than ON_START and ON_STOP leave started unchanged.
                    if (event == o_2.ON_START) {
                        tracker.started = true;
                    } else if (event == o_2.ON_STOP) {
                        tracker.started = false;
                    }

                    return;
                }
        }
    }
}
