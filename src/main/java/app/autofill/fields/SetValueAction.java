/*
 * Writes a captured RecentDatabase into a MutableState when invoked, for use as a callback. Both
 * kinds perform the same assignment, so kind does not change the outcome.
 */
package app.autofill.fields;

import androidx.compose.runtime.MutableState;

import app.renlanix.tasks2.RecentDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetValueAction implements Function0 {
    public final int kind;
    public final RecentDatabase value;
    public final MutableState state;

    public SetValueAction(RecentDatabase recentDatabase, MutableState mutableState, int i) {
        this.kind = i;
        this.value = recentDatabase;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                RecentDatabase recentDatabase = this.value;
                MutableState mutableState = this.state;
                // The value set is always the one captured at construction, even if the state has
                // changed since.
                mutableState.setValue(recentDatabase);
                return Unit.INSTANCE;
            default:
                RecentDatabase recentDatabase2 = this.value;
                MutableState mutableState2 = this.state;
                mutableState2.setValue(recentDatabase2);
                return Unit.INSTANCE;
        }
    }
}
