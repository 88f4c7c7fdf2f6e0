package app.renlanix.actions;

import java.util.UUID;

import app.functions.Producer;
import app.functions.TwoArgFunction;
import app.lang.NoResult;
import app.runtime.Composer2;
import app.runtime.RecomposeFlags;

public final class UuidAction implements TwoArgFunction {
    public final int kind;
    public final UUID uuid;
    public final Producer action;

    /**
     * flags is accepted but not stored.
     */
    public UuidAction(UUID uuid, Producer action, int flags, int kind) {
        this.kind = kind;
        this.uuid = uuid;
        this.action = action;
    }

    /**
     * Both kinds draw the same EntryScreen with the same UUID, action and flag 1.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    Composer2 composer2 = (Composer2) composer;
                    EntryFieldRows.EntryScreen(this.uuid, this.action, composer2, RecomposeFlags.update(1));
                    return NoResult.INSTANCE;
                }
            default:
                {
                    Composer2 composer2 = (Composer2) composer;
                    EntryFieldRows.EntryScreen(this.uuid, this.action, composer2, RecomposeFlags.update(1));
                    return NoResult.INSTANCE;
                }
        }
    }
}
