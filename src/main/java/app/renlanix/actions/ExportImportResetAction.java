package app.renlanix.actions;

/**
 * Menu action: closes the menu first, then dispatches one command string. States 0 to 2 map to
 * import, export and merge. Any other state maps to dbsettings.
 */
public final class ExportImportResetAction implements app.functions.Function0 {
    public final k6.z_2 actions;
    public final m2.MutableState menuState;
    public final int $state;

    public ExportImportResetAction(k6.z_2 entryActions, m2.MutableState mutableState, int i) {
        this.$state = i;
        this.actions = entryActions;
        this.menuState = mutableState;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        switch (this.$state) {
            case 0:
                // Closing the menu before dispatching keeps it from staying open if the command
                // opens another screen.
                this.menuState.setValue(Boolean.FALSE);
                k6.z_2.b(this.actions, "import");
                return v7.Unit.INSTANCE;
            case 1:
                this.menuState.setValue(Boolean.FALSE);
                k6.z_2.b(this.actions, "export");
                return v7.Unit.INSTANCE;
            case 2:
                this.menuState.setValue(Boolean.FALSE);
                k6.z_2.b(this.actions, "merge");
                return v7.Unit.INSTANCE;
            default:
                this.menuState.setValue(Boolean.FALSE);
                k6.z_2.b(this.actions, "dbsettings");
                return v7.Unit.INSTANCE;
        }
    }
}
