/*
 * Replays one of two composables with arguments captured at construction: kind 0 draws
 * ComponentsKt.IconChip and any other kind draws DialogsKt.ConfirmDialog. The constructor used
 * fixes kind, and the untyped fields extra and extra2 change meaning with it, so apply2 casts them
 * back to the types that constructor accepted. Both branches return Unit.
 */
package app.content;

import app.functions.Function2;
import app.functions.Producer;
import f3.s_2;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ClickableTextContent implements Function2 {
    // 0: icon chip; otherwise confirm dialog
    public final int kind;
    public final String text;
    public final String subtitle;
    /**
     * A Modifier for kind 0, a String value otherwise.
     */
    public final Object extra;
    public final Producer onClick;
    /**
     * An s_2 icon for kind 0, a dismiss Producer otherwise.
     */
    public final Object extra2;
    public final boolean enabled;
    public final int changedBits;
    public final int defaultBits;

    /**
     * Confirm-dialog form; it always sets kind 1 and stores the String and Producer that the
     * default branch casts back.
     */
    public ClickableTextContent(String text, String subtitle, String extra, Producer onClick, Producer extra2, boolean enabled, int changedBits, int defaultBits) {
        this.kind = 1;
        this.text = text;
        this.subtitle = subtitle;
        this.extra = extra;
        this.onClick = onClick;
        this.extra2 = extra2;
        this.enabled = enabled;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Always kind 0: extra is a Modifier and extra2 an Icon for IconChip.
     */
    public ClickableTextContent(String text, boolean enabled, Producer onClick, Modifier extra, String subtitle, s_2 extra2, int changedBits, int defaultBits) {
        this.kind = 0;
        this.text = text;
        this.enabled = enabled;
        this.onClick = onClick;
        this.extra = extra;
        this.subtitle = subtitle;
        this.extra2 = extra2;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Modifier modifier = (Modifier)this.extra;
                s_2 icon = (s_2)this.extra2;
                Composer composer2 = (Composer)composerArg;
                ((Number)changedArg).intValue();
                // The mask sent on is changedBits with bit 0 set, so 2 becomes 3, and defaultBits
                // goes through unchanged; the default branch does the same.
                ComponentsKt.IconChip(this.text, this.enabled, this.onClick, modifier, this.subtitle, icon, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
                break;
            }
            default: {
                String value = (String)this.extra;
                Producer onDismiss = (Producer)this.extra2;
                Composer composer2 = (Composer)composerArg;
                ((Number)changedArg).intValue();
                // onClick goes in the fourth slot and the recovered onDismiss in the fifth,
                // followed by enabled.
                DialogsKt.ConfirmDialog(this.text, this.subtitle, value, this.onClick, onDismiss, this.enabled, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
