/*
 * Composable lambda that draws one info row from the stored title, path, colour and modifier. It
 * ignores the changed value it receives and passes RecomposeFlags.update(1) instead, then returns
 * NoResult.
 */
package app.renlanix.actions;

import app.functions.TwoArgFunction;
import app.lang.NoResult;
import app.runtime.Composer2;
import app.runtime.RecomposeFlags;
import app.ui.ComposeModifier;

public final class EntryAction implements TwoArgFunction {
    public final String title;
    public final String path;
    public final long color;
    public final ComposeModifier group;

    public EntryAction(String title, String path, long color, ComposeModifier group, int flags) {
        this.title = title;
        this.path = path;
        this.color = color;
        this.group = group;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer2 composer2 = (Composer2) composer;
        int flags = RecomposeFlags.update(1);
        // The stored fields go out in constructor order, so the row always matches what the
        // creator captured.
        EntryFieldRows.InfoRow(this.title, this.path, this.color, this.group, composer2, flags);
        return NoResult.INSTANCE;
    }
}
