/*
 * Defers a call to AutofillScreens.EntryList as a Function2 that receives the Composer. The call
 * uses the stored parsed fields, the selection callback and the changed flags. Both branches make
 * the identical call, so kind does not change the outcome.
 */
package app.autofill.fields;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class FieldDetailLambda implements Function2 {
    public final int kind;
    public final ParsedFields fields;
    public final Function3 onSelect;
    public final int changed;

    public FieldDetailLambda(ParsedFields parsedFields, Function3 function3, int changed, int kind) {
        this.kind = kind;
        this.fields = parsedFields;
        this.onSelect = function3;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // Bit 0 of the stored flags is forced on before they pass through m2.b_2.B; for
                // example, changed 6 becomes 7. The Integer handed to invoke is unboxed and
                // ignored.
                int i = this.changed | 1;
                ParsedFields parsedFields = this.fields;
                Function3 function3 = this.onSelect;
                AutofillScreens.EntryList(parsedFields, function3, composer, m2.b_2.B(i));
                return Unit.INSTANCE;
            default:
                int i2 = this.changed | 1;
                ParsedFields parsedFields2 = this.fields;
                Function3 function32 = this.onSelect;
                AutofillScreens.EntryList(parsedFields2, function32, composer, m2.b_2.B(i2));
                return Unit.INSTANCE;
        }
    }
}
