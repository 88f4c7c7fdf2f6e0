package app.renlanix.actions;

import java.util.UUID;

import app.functions.Consumer1;
import app.functions.Producer;
import kotlin.Unit;
import app.vault.GroupNode;

/**
 * Passes the entry's UUID to the callback, then runs the follow-up producer, in that order.
 */
public final class ActionRunner implements Producer {
    public final Consumer1 callback;
    public final GroupNode entry;
    public final Producer after;

    public ActionRunner(Consumer1 callback, GroupNode entry, Producer after) {
        this.callback = callback;
        this.entry = entry;
        this.after = after;
    }

    @Override
    public final Object produce() {
        UUID key = this.entry.getId();
        this.callback.invoke(key);
        this.after.produce();
        return Unit.INSTANCE;
    }
}
