/*
 * Zero-argument action that writes one Compose state holder according to kind and returns Unit.
 * Depending on kind, the value becomes false, true, null, the empty string, one of several fixed
 * string keys, or a VaultFilter. Kinds 1 and 22 instead flip the current boolean. Many kinds write
 * identical values, so callers that differ only in kind can share this class.
 */
package app.renlanix.actions;

import androidx.compose.runtime.MutableState;

import app.functions.Producer;
import kotlin.Unit;

public final class SettingsStateReset implements i8.a_2 {
    public final int kind;
    public final MutableState state;

    public SettingsStateReset(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    /** The compiled-form name of invoke (SwitchingContentLambda casts it to i8.a_2). */
    @Override
    public final Object a() {
        return produce();
    }

    @Override
    public final Object produce() {
        MutableState state = this.state;
        switch (kind) {
            case 0 -> state.setValue(Boolean.FALSE);
            // Flipping needs a Boolean already in the holder. Null throws NullPointerException
            // during unboxing, and any other type throws ClassCastException.
            case 1 -> state.setValue(!(Boolean) state.getValue());
            case 2 -> state.setValue(Boolean.TRUE);
            case 3 -> state.setValue(Boolean.FALSE);
            case 4 -> state.setValue(null);
            case 5 -> state.setValue(Boolean.TRUE);
            case 6 -> state.setValue(Boolean.FALSE);
            case 7 -> state.setValue(Boolean.FALSE);
            // Kinds 8, 10, 11, 13 and 21 store a fixed lowercase string key. Kind 26 stores the
            // empty string instead.
            case 8 -> state.setValue("theme");
            case 9 -> state.setValue(Boolean.TRUE);
            case 10 -> state.setValue("lock");
            case 11 -> state.setValue("clipboard");
            case 12 -> state.setValue(null);
            case 13 -> state.setValue("language");
            case 14 -> state.setValue(null);
            case 15 -> state.setValue(null);
            case 16 -> state.setValue(null);
            case 17 -> state.setValue(null);
            case 18 -> state.setValue(null);
            case 19 -> state.setValue(Boolean.FALSE);
            case 20 -> state.setValue(null);
            case 21 -> state.setValue("sync");
            case 22 -> state.setValue(!(Boolean) state.getValue());
            // Kinds 23, 24 and 27 pick the Groups, Merged or Favorites filter.
            case 23 -> state.setValue(VaultFilter.Groups);
            case 24 -> state.setValue(VaultFilter.Merged);
            case 25 -> state.setValue(Boolean.FALSE);
            case 26 -> state.setValue("");
            case 27 -> state.setValue(VaultFilter.Favorites);
            case 28 -> state.setValue(Boolean.FALSE);
            // Kind 29 and above, or any negative kind, fall through to null, the same value as
            // kinds 4, 12, 14 to 18 and 20.
            default -> state.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
