package app.renlanix.actions;

import java.util.UUID;

import app.functions.TwoArgFunction;
import app.lang.NoResult;
import app.model.EntryActions;
import app.runtime.Composer2;
import app.runtime.RecomposeFlags;

public final class StateAction implements TwoArgFunction {
    public final int kind;
    public final UUID uuid;
    public final EntryActions database;

    public StateAction(UUID uuid, EntryActions database, int flags, int kind) {
        this.kind = kind;
        this.uuid = uuid;
        this.database = database;
    }

    /**
     * All three kinds draw the same EntryDetails with identical flags, so kind does not change the
     * output.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Composer2 composer2 = (Composer2) composer;
        switch (kind) {
            case 0:
                {
                    // Flag 1 is passed through RecomposeFlags.update for the recomposition call.
                    int flags = RecomposeFlags.update(1);
                    EntryFieldRows.EntryDetails(this.uuid, this.database, composer2, flags);
                    break;
                }
            case 1:
                {
                    int flags = RecomposeFlags.update(1);
                    EntryFieldRows.EntryDetails(this.uuid, this.database, composer2, flags);
                    break;
                }
            default:
                {
                    int flags = RecomposeFlags.update(1);
                    EntryFieldRows.EntryDetails(this.uuid, this.database, composer2, flags);
                    break;
                }
        }
        return NoResult.INSTANCE;
    }
}
