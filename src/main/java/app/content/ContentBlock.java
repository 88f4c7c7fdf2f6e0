/*
 * Replays one of two composables with captured arguments: kind 0 draws ComponentsKt.LabeledSwitch
 * and any other kind draws VaultPartsKt.ActionButtonWithComposer. The constructor used fixes kind
 * and what the untyped value and extra fields hold; apply2 casts them back before the call and
 * returns Unit.
 */
package app.content;

import app.renlanix.actions.VaultPartsKt;
import app.functions.Consumer1;
import app.functions.Function2;
import app.functions.Producer;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ContentBlock implements Function2 {
    // 0: labeled switch; otherwise action button
    public final int kind;
    public final String label;
    public final String subtitle;
    public final boolean flag;
    /**
     * A Consumer1 callback for kind 0, a String for the action button.
     */
    public final Object value;
    /**
     * A Modifier for kind 0, a Producer for the action button.
     */
    public final Object extra;
    public final int changedBits;
    public final int defaultBits;

    public ContentBlock(String label, String subtitle, boolean flag, String value, Producer extra, int changedBits, int defaultBits) {
        this.kind = 1;
        this.label = label;
        this.subtitle = subtitle;
        this.flag = flag;
        this.value = value;
        this.extra = extra;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Switch form, setting kind 0; its parameters come in a different order from the other
     * constructor, so match arguments by type.
     */
    public ContentBlock(boolean flag, Consumer1 value, String label, Modifier extra, String subtitle, int changedBits, int defaultBits) {
        this.kind = 0;
        this.flag = flag;
        this.value = value;
        this.label = label;
        this.extra = extra;
        this.subtitle = subtitle;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        switch (this.kind) {
            default: {
                Composer composer2 = (Composer)composerArg;
                ((Number)changedArg).intValue();
                VaultPartsKt.ActionButtonWithComposer(this.label, this.subtitle, this.flag, (String)this.value, (Producer)this.extra, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
                break;
            }
            // This last case has no break; nothing follows it, so control still reaches the single
            // return below.
            case 0: {
                Composer composer2 = (Composer)composerArg;
                ((Number)changedArg).intValue();
                ComponentsKt.LabeledSwitch(this.flag, (Consumer1)this.value, this.label, (Modifier)this.extra, this.subtitle, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
            }
        }
        return Unit.INSTANCE;
    }
}
