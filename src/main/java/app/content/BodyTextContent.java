/*
 * Keeps the arguments of one DialogsKt.showTextInputDialog call and, when applied to a Composer,
 * makes that call again with the same title, texts, callbacks and hint, returning Unit.
 */
package app.content;

import app.functions.Consumer1;
import app.functions.Function2;
import app.functions.Producer;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;

public final class BodyTextContent implements Function2 {
    public final String title;
    public final String description;
    public final String value;
    public final Consumer1 onSubmit;
    public final Producer onDismiss;
    public final String hint;
    public final int changedBits;
    public final int defaultBits;

    public BodyTextContent(String title, String description, String value, Consumer1 onSubmit, Producer onDismiss, String hint, int changedBits, int defaultBits) {
        this.title = title;
        this.description = description;
        this.value = value;
        this.onSubmit = onSubmit;
        this.onDismiss = onDismiss;
        this.hint = hint;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // changedBits | 1 sets the lowest bit before the mask goes through
        // ComposeUtils.updateChangedFlags, so a stored 4 becomes 5 and a stored 5 stays 5;
        // defaultBits is forwarded as stored.
        DialogsKt.showTextInputDialog(this.title, this.description, this.value, this.onSubmit, this.onDismiss, this.hint, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
