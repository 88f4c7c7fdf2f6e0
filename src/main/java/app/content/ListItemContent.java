/*
 * Keeps the arguments of one DialogsKt.showTitledContent call, including a header Function3, a
 * trailing Function2 and a body lambda, and given a Composer renders that titled content again
 * with them, returning Unit.
 */
package app.content;

import app.functions.Function2;
import app.functions.Function3;
import app.functions.Producer;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;

public final class ListItemContent implements Function2 {
    public final String title;
    public final Producer onDismiss;
    /**
     * A colour kept as a long and handed on without conversion.
     */
    public final long titleColor;
    public final String subtitle;
    /**
     * Neither header, trailing nor body is invoked here; each is only passed on.
     */
    public final Function3 header;
    public final Function2 trailing;
    public final boolean enabled;
    public final ComposableLambda body;
    public final int changedBits;
    public final int defaultBits;

    public ListItemContent(String title, Producer onDismiss, long titleColor, String subtitle, Function3 header, Function2 trailing, boolean enabled, ComposableLambda body, int changedBits, int defaultBits) {
        this.title = title;
        this.onDismiss = onDismiss;
        this.titleColor = titleColor;
        this.subtitle = subtitle;
        this.header = header;
        this.trailing = trailing;
        this.enabled = enabled;
        this.body = body;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // changedBits with bit 0 set, so 16 becomes 17, is sent through updateChangedFlags, and
        // defaultBits is forwarded unchanged.
        DialogsKt.showTitledContent(this.title, this.onDismiss, this.titleColor, this.subtitle, this.header, this.trailing, this.enabled, this.body, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
