/*
 * Defers a call to AutofillScreens.FieldEditor with the stored parsed fields, text and action,
 * taking the Composer as invoke's first argument. Every kind makes the same call.
 */
package app.autofill.fields;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FieldEditorLambda implements Function2 {
    public final int kind;
    public final ParsedFields fields;
    public final String text;
    public final Function0 action;
    public final int changed;

    public FieldEditorLambda(ParsedFields parsedFields, String str, Function0 producer, int changed, int kind) {
        this.kind = kind;
        this.fields = parsedFields;
        this.text = str;
        this.action = producer;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // Sets bit 0 of the flags captured at construction (changed 4 becomes 5) before
                // m2.b_2.B. Only those flags count, because the Integer argument is unboxed and
                // dropped.
                int i = this.changed | 1;
                ParsedFields parsedFields = this.fields;
                String str = this.text;
                Function0 producer = this.action;
                AutofillScreens.FieldEditor(parsedFields, str, producer, composer, m2.b_2.B(i));
                return Unit.INSTANCE;
            default:
                int i2 = this.changed | 1;
                ParsedFields parsedFields2 = this.fields;
                String str2 = this.text;
                Function0 producer2 = this.action;
                AutofillScreens.FieldEditor(parsedFields2, str2, producer2, composer, m2.b_2.B(i2));
                return Unit.INSTANCE;
        }
    }
}
