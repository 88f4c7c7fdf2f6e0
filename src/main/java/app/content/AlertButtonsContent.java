/*
 * Draws one dialog text button, picked by kind, as a composable body called with a Composer and a
 * changed mask. Every case follows the same path: cast both arguments, ask the composer whether
 * the body must run, then either emit DialogButtonContentKt.TextButton wired to onClick with a
 * DialogButtonContent built from the shared colors, or skip to the group end. Cases differ only in
 * the DialogButtonContent variant they wrap, except case 1, which also tags its button. Every path
 * returns Unit.
 */
package app.content;

import app.functions.Function2;
import app.functions.Producer;
import androidx.compose.runtime.internal.ComposableLambda;
import lambdas.ComposableLambdas;
import kotlin.Unit;
import material.DialogButtonContentKt;
import androidx.compose.runtime.Composer;
import app.theme.KmColors;
import androidx.compose.ui.Modifier;
import ui.FillModifier;

public final class AlertButtonsContent implements Function2 {
    // selects which button content is rendered
    public final int kind;
    /**
     * Handed unchanged to whichever TextButton is emitted; this class never calls it.
     */
    public final Producer onClick;
    /**
     * The same instance is given to every DialogButtonContent this class creates.
     */
    public final KmColors colors;

    public AlertButtonsContent(Producer onClick, KmColors colors, int kind) {
        this.kind = kind;
        this.onClick = onClick;
        this.colors = colors;
    }

    @Override
    public final Object apply2(Object content, Object screen) {
        // Kind maps to the DialogButtonContent variant as 0→1, 1→0, 2→2, 3→3, 4→6, 5→7, 6→10, 7→9
        // and anything else→12, so the two numberings cannot be used in place of each other when
        // adding a button.
        switch (this.kind) {
            case 0: {
                Composer composer2 = (Composer) content;
                // The casts require the first argument to be a Composer and the second an Integer;
                // anything else fails here before drawing.
                int changed = (Integer) screen;
                // (changed & 3) != 2 tells the composer whether it must run: changed = 2 gives
                // false and allows a skip, while changed = 0 or 3 gives true and the button is
                // emitted; changed & 1 is passed alongside.
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(974240616, new DialogButtonContent(this.colors, 1), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    // On a skip neither onClick nor colors is read, and the previously emitted
                    // group is kept.
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Only this case tags its button: the modifier comes from
                    // FillModifier.INSTANCE and the string "dialog.cancel" through a_2.a, where
                    // the other cases pass null.
                    Modifier modifier = androidx.compose.ui.platform.a_2.a(FillModifier.INSTANCE, "dialog.cancel");
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(-222408281, new DialogButtonContent(this.colors, 0), composer2);
                    // Besides the modifier, this call passes its own pair of trailing int
                    // arguments instead of the pair shared by the other cases; keep them together
                    // when editing this case.
                    DialogButtonContentKt.TextButton(this.onClick, modifier, false, null, null, null, buttonContent, composer2, 805306416, 508);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(1061666347, new DialogButtonContent(this.colors, 2), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(2114141613, new DialogButtonContent(this.colors, 3), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Kind 4 wraps variant 6, not 4.
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(-1881460300, new DialogButtonContent(this.colors, 6), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(22569253, new DialogButtonContent(this.colors, 7), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(-905561195, new DialogButtonContent(this.colors, 10), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Kind 7 wraps variant 9 while kind 6 wraps 10, the reverse of their order.
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(-1916412696, new DialogButtonContent(this.colors, 9), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 7, negatives included, lands here and renders variant 12.
            default: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ComposableLambda buttonContent = ComposableLambdas.composableLambda(-1715520806, new DialogButtonContent(this.colors, 12), composer2);
                    DialogButtonContentKt.TextButton(this.onClick, null, false, null, null, null, buttonContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
