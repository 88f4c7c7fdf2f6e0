/*
 * Draws one of two settings sections, chosen by $r8$classId, both using the same MutableState.
 * With 0 it draws a Checkbox bound to the state's Boolean, with a remembered FieldUpdater as its
 * change handler. Any other value draws a fixed title card, a divider and a licenses card whose
 * click is a remembered SettingsStateReset over the same state.
 */
package app.renlanix.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.content.ComponentsKt;
import app.fields.FieldUpdater;
import tech.renlanix.android.R;

public final class SettingsActions implements i8.e_2 {

    public final /* synthetic */ int $r8$classId;

    /**
     * For classId 0, this state must hold a non-null Boolean: the value is cast and unboxed, so
     * null throws NullPointerException.
     */
    public final MutableState recycle;

    public /* synthetic */ SettingsActions(MutableState mutableState, int classId) {
        this.$r8$classId = classId;
        this.recycle = mutableState;
    }

    @Override
    public final Object g(Object composerArg, Object changedArg) {
        int classId = this.$r8$classId;
        Object unit = v7.p_2.a;
        Composer composer2 = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        MutableState mutableState = this.recycle;
        int firstBit = intValue & 1;
        switch (classId) {
            case 0 -> {
                // Flags 2 give (2 & 3) = 2, so shouldExecute gets false and the composer may skip
                // the checkbox.
                if (!composer2.shouldExecute((intValue & 3) != 2, firstBit)) {
                    composer2.skipToGroupEnd();
                } else {
                    boolean booleanValue = ((Boolean) mutableState.getValue()).booleanValue();
                    boolean stateChanged = composer2.changed(mutableState);
                    Object object = composer2.rememberedValue();
                    // The change handler is rebuilt only when the state object changed, so
                    // toggling the Boolean inside the same state keeps the stored FieldUpdater.
                    if (stateChanged || object == m2.n_2.a) {
                        object = new FieldUpdater(mutableState, 6);
                        composer2.updateRememberedValue(object);
                    }
                    ComponentsKt.Checkbox(booleanValue, (Function1) object, null, a.a_2.K(R.string.db_recycle_bin, composer2), composer2, 0, 4);
                }
                return unit;
            }
            default -> {
                if (!composer2.shouldExecute((intValue & 3) != 2, firstBit)) {
                    composer2.skipToGroupEnd();
                } else {
                    ComponentsKt.OptionCard("RenlaNix", null, "\ue88e", new f3.s_2(f3.h0_2.d(4279974540L)), "0.1.0", 0L, 0L, false, null, null, composer2, 28038, 994);
                    ComponentsKt.Divider(56, composer2, 6, 0);
                    String licenses = a.a_2.K(R.string.settings_licenses, composer2);
                    f3.s_2 iconTint = new f3.s_2(f3.h0_2.d(4287532691L));
                    Object onClick = composer2.rememberedValue();
                    // Built only while the slot still holds m2.n_2.a, then kept, even if recycle
                    // later refers to a different state object.
                    if (onClick == m2.n_2.a) {
                        onClick = new SettingsStateReset(mutableState, 9);
                        composer2.updateRememberedValue(onClick);
                    }
                    ComponentsKt.OptionCard(licenses, null, "\ue873", iconTint, null, 0L, 0L, true, (Function0) onClick, null, composer2, 113249664, 626);
                }
                return unit;
            }
        }
    }
}
