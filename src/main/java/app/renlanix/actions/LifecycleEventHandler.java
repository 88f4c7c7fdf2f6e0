package app.renlanix.actions;

import androidx.lifecycle.o_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import app.model.EntryKey;
import app.observe.ObserverEntry;
import app.observe.ObserverHost;
import app.runtime.DisposableCallback;
import app.session.ForegroundTracker;
import app.util.CollectionUtils;

/**
 * Lifecycle observer that reacts differently per kind: 0 counts resumes, 1 propagates state to
 * observers, other values track start and stop.
 */
public final class LifecycleEventHandler implements s_2 {
    public final int kind;
    public final Object target;

    public LifecycleEventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void d(u_2 owner, o_2 event) {
        switch (kind) {
            case 0:
                {
                    DisposableCallback callback = (DisposableCallback) this.target;
                    // Only ON_RESUME increments the counter, so it counts resumes and ignores
                    // every other event.
                    if (event == o_2.ON_RESUME) {
                        callback.setCounter(callback.getCounter() + 1);
                    }

                    return;
                }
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
                        int size = observers.size();
                        int i = 0;
                        while (i < size) {
                            Object item = observers.get(i);
                            i++;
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
