/*
 * Renders a settings menu of four option cards, separated by dividers, as a composable lambda
 * taking a Composer and change flags. The switch has only a default branch, so invoke draws the
 * same menu whatever classId holds. Each card's click handler is a NavAction bound to navigator
 * with its own code. The handler is kept in the composer's remembered slots and rebuilt only when
 * navigator changes or the slot is still empty. Because Compose identifies remembered slots by
 * call order, the four remember blocks must keep their order between recompositions.
 */
package app.renlanix.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.TestTagKt;
import androidx.navigation.NavHostController;
import app.functions.Function2;
import kotlin.jvm.functions.Function0;
import app.renlanix.NavAction;
import app.content.ComponentsKt;
import a.a_2;
import f3.h0_2;
import f3.s_2;
import kotlin.Unit;
import tech.renlanix.android.R;

/**
 * Composable content selected by classId: cases 0 and 1 render entryRow, case 2 renders
 * entryRowAlt, and any other value renders the four-option database settings menu. Cases 0 to 2,
 * restart lambdas of composables that the first commit lacks, stand in SettingsMenuRest.java (out
 * of the build).
 */
public final class SettingsMenu implements Function2 {
    // Selects which composable content this instance renders
    public final int classId;
    /**
     * Checked with composer.changed on each run, so supplying a different controller replaces all
     * four cached click handlers.
     */
    public final NavHostController navigator;

    /**
     * Builds an instance with classId fixed at 3.
     */
    public SettingsMenu(NavHostController entryActions) {
        this.classId = 3;
        this.navigator = entryActions;
    }

    public SettingsMenu(NavHostController entryActions, int flags, int classId) {
        this.classId = classId;
        this.navigator = entryActions;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            default:
                Composer composer24 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                // The composer runs the body unless it allows a skip: flags 2 give (2 & 3) == 2,
                // passing false so the composer may skip, while flags 3 give true and force the
                // body to run.
                if (composer24.shouldExecute((intValue4 & 3) != 2, intValue4 & 1)) {
                    String strStringResource = a_2.K(R.string.menu_db_settings, composer24);
                    long j = h0_2.d(4283979478L);
                    // Only the first card carries a test tag, so UI tests can locate it by the
                    // string "settings.database".
                    Modifier composeModifierA = TestTagKt.testTag(Modifier.Companion, "settings.database");
                    s_2 tint = new s_2(j);
                    // Builds a fresh NavAction only if navigator changed or the slot still equals
                    // m2.n_2.a; otherwise the handler stored on an earlier run is reused, so the
                    // card's lambda keeps the same identity.
                    boolean zChanged = composer24.changed(this.navigator);
                    Object objRememberedValue = composer24.rememberedValue();
                    Object composerEmptyMarker = m2.n_2.a;
                    if (zChanged || objRememberedValue == composerEmptyMarker) {
                        objRememberedValue = new NavAction(this.navigator, 18);
                        composer24.updateRememberedValue(objRememberedValue);
                    }
                    // The last two integers are the flag masks handed to OptionCard; they differ
                    // per card because each card passes a different mix of null and non-null
                    // arguments.
                    ComponentsKt.OptionCard(strStringResource, composeModifierA, "\uf20e", tint, null, 0L, 0L, true, (Function0) objRememberedValue, null, composer24, 12586416, 624);
                    // The same divider call appears between each pair of cards, giving three
                    // dividers for four cards.
                    ComponentsKt.Divider(56, composer24, 6, 0);
                    String strStringResource2 = a_2.K(R.string.menu_import, composer24);
                    long j2 = h0_2.d(4281648985L);
                    Modifier composeModifier = null;
                    s_2 tint2 = new s_2(j2);
                    boolean zChanged2 = composer24.changed(this.navigator);
                    Object objRememberedValue2 = composer24.rememberedValue();
                    if (zChanged2 || objRememberedValue2 == composerEmptyMarker) {
                        objRememberedValue2 = new NavAction(this.navigator, 19);
                        composer24.updateRememberedValue(objRememberedValue2);
                    }
                    // This is the only card with a non-null fifth argument, the text "CSV, XML",
                    // and it passes a null modifier through a local variable.
                    ComponentsKt.OptionCard(strStringResource2, composeModifier, "\uf090", tint2, "CSV, XML", 0L, 0L, true, (Function0) objRememberedValue2, null, composer24, 12610944, 610);
                    ComponentsKt.Divider(56, composer24, 6, 0);
                    String strStringResource3 = a_2.K(R.string.menu_export, composer24);
                    long j3 = h0_2.d(4294942474L);
                    s_2 tint3 = new s_2(j3);
                    boolean zChanged3 = composer24.changed(this.navigator);
                    Object objRememberedValue3 = composer24.rememberedValue();
                    if (zChanged3 || objRememberedValue3 == composerEmptyMarker) {
                        objRememberedValue3 = new NavAction(this.navigator, 20);
                        composer24.updateRememberedValue(objRememberedValue3);
                    }
                    ComponentsKt.OptionCard(strStringResource3, null, "\uf09b", tint3, null, 0L, 0L, true, (Function0) objRememberedValue3, null, composer24, 12586368, 626);
                    ComponentsKt.Divider(56, composer24, 6, 0);
                    String strStringResource4 = a_2.K(R.string.menu_merge, composer24);
                    long j4 = h0_2.d(4278221567L);
                    s_2 tint4 = new s_2(j4);
                    boolean zChanged4 = composer24.changed(this.navigator);
                    Object objRememberedValue4 = composer24.rememberedValue();
                    if (zChanged4 || objRememberedValue4 == composerEmptyMarker) {
                        // The fourth card uses code 17, which is lower than the codes of the cards
                        // above it; each card's code is fixed where its NavAction is built.
                        objRememberedValue4 = new NavAction(this.navigator, 17);
                        composer24.updateRememberedValue(objRememberedValue4);
                    }
                    Function0 producer = (Function0) objRememberedValue4;
                    ComponentsKt.OptionCard(strStringResource4, null, "\ueb98", tint4, null, 0L, 0L, true, producer, null, composer24, 12586368, 626);
                } else {
                    // Skipping leaves the output of the previous composition in place and creates
                    // no new handlers.
                    composer24.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
