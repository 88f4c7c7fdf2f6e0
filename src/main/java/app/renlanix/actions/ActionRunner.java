/*
 * Hands the UUID of the stored group node to the callback, then runs the follow-up action, and
 * returns Unit.
 */
package app.renlanix.actions;

import java.util.UUID;

import app.functions.Producer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.vault.GroupNode;

public final class ActionRunner implements Producer {
    public final Function1 callback;
    public final GroupNode entry;
    public final Function0 after;

    public ActionRunner(Function1 callback, GroupNode entry, Function0 after) {
        this.callback = callback;
        this.entry = entry;
        this.after = after;
    }

    @Override
    public final Object produce() {
        UUID key = this.entry.getId();
        this.callback.invoke(key);
        // This runs only after the callback returns, so an exception thrown by the callback means
        // the follow-up never runs.
        this.after.invoke();
        return Unit.INSTANCE;
    }
}
