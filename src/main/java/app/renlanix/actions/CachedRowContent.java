package app.renlanix.actions;

import androidx.compose.runtime.Composer;
import kotlin.Unit;

/**
 * Restart lambda for a row composable (EntryLabels.StatusLine: glyph, text, colour). In state 0, first
 * and second must be Strings; the other states stand in CachedRowContentLib.java.
 */
public final class CachedRowContent implements app.functions.Function2 {
    public final Object first;
    public final Object second;
    public final long time;
    public final int $state;

    public CachedRowContent(Object obj, Object obj2, long j, int i, int i2) {
        this.$state = i2;
        this.first = obj;
        this.second = obj2;
        this.time = j;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer2 = (Composer) obj;
        ((Number) obj2).getClass();
        switch (this.$state) {
            case 0:
                // Changed flags of 7 force the call and mark the leading arguments for the callee.
                EntryLabels.StatusLine((String) this.first, (String) this.second, this.time, composer2, m2.b_2.updateChangedFlags(7));
                break;
        }
        return Unit.INSTANCE;
    }
}
