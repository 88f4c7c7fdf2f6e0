package app.renlanix.actions;

import androidx.compose.runtime.MutableIntState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer that reacts differently per kind: 0 counts resumes, 1 propagates state to
 * observers, other values track start and stop (kinds 1 and up stand in LifecycleEventHandlerLib.java,
 * out of the build: 1 is navigation-runtime's own observer, and nothing makes a ForegroundTracker).
 */
public final class LifecycleEventHandler implements LifecycleEventObserver {
    public final int kind;
    public final Object target;

    public LifecycleEventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (kind) {
            case 0:
                {
                    MutableIntState callback = (MutableIntState) this.target;
                    // Only ON_RESUME increments the counter, so it counts resumes and ignores
                    // every other event.
                    if (event == Lifecycle.Event.ON_RESUME) {
                        callback.setIntValue(callback.getIntValue() + 1);
                    }

                    return;
                }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
