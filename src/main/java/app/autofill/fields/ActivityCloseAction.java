/*
 * Closes an AutofillActivity when invoked as a no-argument callback. Kind 0 first sets result code
 * 0, which is Activity.RESULT_CANCELED, and then finishes. Any other kind only finishes and leaves
 * the earlier result as it was.
 */
package app.autofill.fields;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tech.renlanix.android.autofill.AutofillActivity;

public final class ActivityCloseAction implements Function0 {
    public final int kind;
    public final AutofillActivity activity;

    public ActivityCloseAction(AutofillActivity autofillActivity, int i) {
        this.kind = i;
        this.activity = autofillActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                int stabilityFlags = AutofillActivity.STABILITY_FLAGS;
                // The result must be set before finish so that it is delivered with the closing
                // activity.
                this.activity.setResult(0);
                this.activity.finish();
                return Unit.INSTANCE;
            }
            default: {
                int stabilityFlags = AutofillActivity.STABILITY_FLAGS;
                this.activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
