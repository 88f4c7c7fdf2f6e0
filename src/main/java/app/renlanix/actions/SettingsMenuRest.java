// SettingsMenu's cases 0 to 2: restart lambdas of EntryLabels.entryRow and entryRowAlt, composables
// that the first commit neither holds nor calls; moved out of the built class, out of the build.
package app.renlanix.actions;

import androidx.compose.ui.platform.TestTagKt;
import app.functions.BinaryFunction;
import app.functions.Producer;
import app.renlanix.NavAction;
import app.renlanix.EntryActions;
import app.content.ComponentsKt;
import app.ui.StringResources;
import graphics.ColorValues;
import graphics.Tint;
import lang.VoidResult;
import runtime.Composer2;
import runtime.ComposeUtils;
import runtime.ComposerEmpty;
import runtime.ComposerEmptyMarker;
import modifier.ComposeModifier;
import modifier.RootModifier;
import tech.renlanix.android.R;

/**
 * Pairs an EntryActions with classId so one two-argument function can draw different rows; invoke
 * reads only its first argument, cast to Composer2, and never reads the second.
 */
public final class SettingsMenu implements BinaryFunction {
    // Selects which composable content this instance renders
    public final int classId;
    public final EntryActions navigator;

    /**
     * This constructor fixes classId at 3, which falls to the default branch and renders the
     * settings menu.
     */
    public SettingsMenu(EntryActions entryActions) {
        this.classId = 3;
        this.navigator = entryActions;
    }

    /**
     * flags is accepted but never stored or read.
     */
    public SettingsMenu(EntryActions entryActions, int flags, int classId) {
        // classId is stored without a range check; only 0, 1 and 2 match a case below.
        this.classId = classId;
        this.navigator = entryActions;
    }

    @Override // app.functions.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            // Cases 0 and 1 make the identical entryRow call, so they draw the same row; case 2
            // differs only in calling entryRowAlt, and all three pass the same compositeKey(1).
            case 0:
                Composer2 composer2 = (Composer2) obj;
                EntryLabels.entryRow(this.navigator, composer2, ComposeUtils.compositeKey(1));
                return VoidResult.INSTANCE;
            case 1:
                Composer2 composer22 = (Composer2) obj;
                EntryLabels.entryRow(this.navigator, composer22, ComposeUtils.compositeKey(1));
                return VoidResult.INSTANCE;
            case 2:
                Composer2 composer23 = (Composer2) obj;
                EntryLabels.entryRowAlt(this.navigator, composer23, ComposeUtils.compositeKey(1));
                return VoidResult.INSTANCE;
        }
        // Every path, including classIds outside 0 to 2, ends by returning VoidResult.INSTANCE.
        return VoidResult.INSTANCE;
    }
}
