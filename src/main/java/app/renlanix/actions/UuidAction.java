/*
 * Composable lambda that renders HistoryScreen for the stored UUID and Producer and returns Unit.
 * It ignores the changed value it receives and always passes updateChangedFlags(1), so the screen
 * recomposes even when its inputs look unchanged.
 */
package app.renlanix.actions;

import java.util.UUID;

import app.functions.Producer;
import app.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class UuidAction implements Function2 {
    public final int kind;
    public final UUID uuid;
    public final Producer action;

    public UuidAction(UUID uuid, Producer action, int flags, int kind) {
        this.kind = kind;
        this.uuid = uuid;
        // The Producer is only forwarded to HistoryScreen. Nothing here calls produce on it.
        this.action = action;
    }

    /**
     * Both kinds draw the same HistoryScreen with the same UUID, action and flag 1.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    Composer composer2 = (Composer) composer;
                    screens.HistoryScreenKt.HistoryScreen(this.uuid, this.action, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer2 = (Composer) composer;
                    screens.HistoryScreenKt.HistoryScreen(this.uuid, this.action, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                    return Unit.INSTANCE;
                }
        }
    }
}
