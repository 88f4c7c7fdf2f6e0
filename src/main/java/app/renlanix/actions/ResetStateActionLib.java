/*
 * Lets one Function0 class serve many small callbacks. The constructor fixes a MutableState and a
 * case number, and invoke switches on that number and casts the state's current value to the type
 * that case needs. The value is read on every call rather than at construction, so each call sees
 * the latest state, and a value of another type fails with ClassCastException at its cast.
 */
package app.renlanix.actions;

import java.util.List;

/**
 * One small action per $state. Cases 0 to 4 write a fixed value into the state. Cases 5 to 9 and
 * the default read the state and return something built from it.
 */
public final class ResetStateAction implements app.functions.Function0 {
    public final m2.MutableState state;
    public final int $state;

    public ResetStateAction(m2.MutableState mutableState, int i) {
        this.$state = i;
        this.state = mutableState;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        switch (this.$state) {
            // Cases 0 to 4 (the app's state setters) stand in ResetStateAction.java.
            case 5:
                // Cases 5 and 6 wrap the stored Function1 in a new object on each call, so
                // repeated calls never return the same instance.
                return new o1.i_2((app.functions.Function1) this.state.getValue());
            case 6:
                return new p1.h_2((app.functions.Function1) this.state.getValue());
            case 7:
                // The stored value must be a Function0. It is called on every invocation, and its
                // result is returned.
                return (q1.u_2) ((app.functions.Function0) this.state.getValue()).invoke();
            case 8:
                m2.State state = this.state;
                // Only this case tolerates a null state holder and returns null for it.
                return state != null ? (List) state.getValue() : null;
            case 9:
                break;
            default:
                // Default case: a null value is treated as an error and thrown instead of being
                // returned.
                v3.v_2 value = (v3.v_2) this.state.getValue();
                if (value == null) {
                    l1.b_2.d("Required value was null.");
                    throw new b6.u_2();
                }
                return value;
        }
        // Only case 9 breaks out to this line; a null value comes back as null, and any
        // non-Boolean value throws.
        return (Boolean) this.state.getValue();
    }
}
