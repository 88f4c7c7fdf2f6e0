/*
 * Producer that writes one fixed value into the captured MutableState, picked by $state. State 0
 * writes null, 1 writes false, 2 sets a shown flag through EntryFieldRows.setShown, 3 writes
 * VaultFilter.Recent and 4 writes true. Because one field serves all cases, the caller must pass a
 * state whose type fits the value its case writes.
 */
package app.renlanix.actions;

public final class ResetStateAction implements app.functions.Producer {
    public final androidx.compose.runtime.MutableState state;
    public final int $state;

    public ResetStateAction(androidx.compose.runtime.MutableState mutableState, int i) {
        this.$state = i;
        this.state = mutableState;
    }

    @Override // app.functions.Producer
    public final Object invoke() {
        switch (this.$state) {
            case 0:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            case 2:
                EntryFieldRows.setShown(this.state, true);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.state.setValue(VaultFilter.Recent);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            // Cases 5 to 9 and the default (foundation's lazy layout lambdas) stand in ResetStateActionLib.java.
            default:
                return kotlin.Unit.INSTANCE;
        }
    }
}
