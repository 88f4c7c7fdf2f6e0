/*
 * Menu callback that closes a menu by writing false to menuState and then sends the
 * NavHostController to one of four routes picked by $state. State 0 goes to import, 1 to export, 2
 * to merge, and any other value to dbsettings.
 */
package app.renlanix.actions;

import androidx.navigation.NavHostController;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExportImportResetAction implements Function0 {
    public final NavHostController actions;
    public final MutableState menuState;
    public final int $state;

    public ExportImportResetAction(NavHostController entryActions, MutableState mutableState, int i) {
        this.$state = i;
        this.actions = entryActions;
        this.menuState = mutableState;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.$state) {
            case 0:
                // Each branch clears the menu flag before calling navigate, so the menu is already
                // closed when the new route is shown.
                this.menuState.setValue(Boolean.FALSE);
                this.actions.navigate("import");
                return Unit.INSTANCE;
            case 1:
                this.menuState.setValue(Boolean.FALSE);
                this.actions.navigate("export");
                return Unit.INSTANCE;
            case 2:
                this.menuState.setValue(Boolean.FALSE);
                this.actions.navigate("merge");
                return Unit.INSTANCE;
            default:
                this.menuState.setValue(Boolean.FALSE);
                this.actions.navigate("dbsettings");
                return Unit.INSTANCE;
        }
    }
}
