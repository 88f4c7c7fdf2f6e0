/*
 * Draws one file-choice OptionCard, with $r8$classId choosing between two screens. The card shows
 * the String held in pathState, or a prompt string taken from a.a_2.K when that state is null. Its
 * click is a FilePickerAction over the launcher, remembered across compositions. The prompt
 * resource, the replace-group keys and the int given to FilePickerAction are the only differences
 * between the branches. g takes the composer and boxed change flags and returns v7.p_2.a.
 */
package app.renlanix.actions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.content.ComponentsKt;
import app.theme.KmColors;
import kotlin.jvm.functions.Function0;
import tech.renlanix.android.R;

public final class MergeImportActions implements i8.e_2 {

    public final /* synthetic */ int $r8$classId;

    public final ActivityResultLauncher launch;

    /**
     * It is read through State. A null value selects the prompt label and the accent tint; any
     * other value is cast to String, so it must hold a String.
     */
    public final MutableState pathState;

    public final KmColors snapshot;

    public /* synthetic */ MergeImportActions(KmColors kmColors, ActivityResultLauncher launcher, MutableState mutableState, int classId) {
        this.$r8$classId = classId;
        this.snapshot = kmColors;
        this.launch = launcher;
        this.pathState = mutableState;
    }

    @Override
    public final Object g(Object composerArg, Object changedArg) {
        int classId = this.$r8$classId;
        State value = this.pathState;
        KmColors kmColors = this.snapshot;
        Composer composer2 = (Composer) composerArg;
        switch (classId) {
            case 0 -> {
                int changed = ((Integer) changedArg).intValue();
                // Worked example: flags 2 give (2 & 3) = 2, so shouldExecute gets false and the
                // composer may skip; flags 0 or 3 give true and the card is drawn.
                if (!composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    String str = (String) value.getValue();
                    if (str == null) {
                        // The two distinct replace-group keys let the composer tell the prompt
                        // path, which calls a.a_2.K, apart from the shown-path path. Both close on
                        // the shared endReplaceGroup below.
                        composer2.startReplaceGroup(712704331);
                        str = a.a_2.K(R.string.merge_choose_file, composer2);
                    } else {
                        composer2.startReplaceGroup(712703959);
                    }
                    composer2.endReplaceGroup();
                    // The state is read again here: null gives kmColors.getAccent() as the icon
                    // tint, and any chosen path gives getTextPrimary().
                    long iconTint = value.getValue() == null ? kmColors.getAccent() : kmColors.getTextPrimary();
                    ActivityResultLauncher launch = this.launch;
                    boolean launchChanged = composer2.changedInstance(launch);
                    Object onClick = composer2.rememberedValue();
                    // The click is rebuilt only when the launcher instance changed or the slot
                    // holds m2.n_2.a. This branch passes 0 to FilePickerAction, and the other
                    // branch passes 6.
                    if (launchChanged || onClick == m2.n_2.a) {
                        onClick = new FilePickerAction(launch, 0);
                        composer2.updateRememberedValue(onClick);
                    }
                    ComponentsKt.OptionCard(str, null, "\ueaf3", null, null, 0L, iconTint, true, (Function0) onClick, null, composer2, 12583296, 570);
                }
                return v7.p_2.a;
            }
            // Mirrors the first branch, using R.string.import_choose, its own group keys and
            // FilePickerAction with 6.
            default -> {
                int intValue = ((Integer) changedArg).intValue();
                if (!composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    String str2 = (String) value.getValue();
                    if (str2 == null) {
                        composer2.startReplaceGroup(-1098017468);
                        str2 = a.a_2.K(R.string.import_choose, composer2);
                    } else {
                        composer2.startReplaceGroup(-1098017840);
                    }
                    composer2.endReplaceGroup();
                    long iconTint = value.getValue() == null ? kmColors.getAccent() : kmColors.getTextPrimary();
                    ActivityResultLauncher launch = this.launch;
                    boolean launchChanged = composer2.changedInstance(launch);
                    Object onClick = composer2.rememberedValue();
                    if (launchChanged || onClick == m2.n_2.a) {
                        onClick = new FilePickerAction(launch, 6);
                        composer2.updateRememberedValue(onClick);
                    }
                    Function0 producer = (Function0) onClick;
                    ComponentsKt.OptionCard(str2, null, "\ueaf3", null, null, 0L, iconTint, true, producer, null, composer2, 12583296, 570);
                }
                return v7.p_2.a;
            }
        }
    }
}
