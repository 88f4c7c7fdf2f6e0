/*
 * Composable lambda that renders EntryScreen for the stored UUID with the stored
 * NavHostController. It hands over the composer it is given. It discards the incoming changed
 * value and passes updateChangedFlags(1) in its place, then returns Unit.
 */
package app.renlanix.actions;

import java.util.UUID;

import app.functions.Function2;
import kotlin.Unit;
import androidx.navigation.NavHostController;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class StateAction implements Function2 {
    public final int kind;
    public final UUID uuid;
    /**
     * The navigation controller is forwarded to EntryScreen without being used here.
     */
    public final NavHostController database;

    public StateAction(UUID uuid, NavHostController database, int flags, int kind) {
        this.kind = kind;
        this.uuid = uuid;
        this.database = database;
    }

    /**
     * All three kinds draw the same EntryScreen with identical flags, so kind does not change the
     * output.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Composer composer2 = (Composer) composer;
        switch (kind) {
            case 0:
                {
                    // The argument 1 sets only the lowest changed bit, which Compose treats as a
                    // forced recomposition, so EntryScreen runs rather than skipping.
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    screens.EntryScreenKt.EntryScreen(this.uuid, this.database, composer2, flags);
                    break;
                }
            case 1:
                {
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    screens.EntryScreenKt.EntryScreen(this.uuid, this.database, composer2, flags);
                    break;
                }
            default:
                {
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    screens.EntryScreenKt.EntryScreen(this.uuid, this.database, composer2, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
