/*
 * Wraps a call to EntryLabels.RecentDatabaseRow as a two-argument composable lambda. A
 * recent-database row can then be drawn again later with the same captured database, flags and
 * callbacks.
 */
package app.renlanix.actions;

import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import app.renlanix.tasks2.RecentDatabase;
import app.functions.Function2;
import app.functions.Producer;
import kotlin.Unit;

public final class PrivateBrowser implements Function2 {
    public final RecentDatabase $id;
    public final boolean $selected;
    public final boolean $forceRun;
    public final Producer $onClick;
    public final Producer $onDismiss;

    public PrivateBrowser(RecentDatabase recentDatabase, boolean selected, boolean forceRun, Producer onClick, Producer onDismiss, int i) {
        this.$id = recentDatabase;
        this.$selected = selected;
        this.$forceRun = forceRun;
        this.$onClick = onClick;
        this.$onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer) composerObject;
        int flags = ComposeUtils.updateChangedFlags(1);
        EntryLabels.RecentDatabaseRow(this.$id, this.$selected, this.$forceRun, this.$onClick, this.$onDismiss, composer, flags);
        return Unit.INSTANCE;
    }
}
