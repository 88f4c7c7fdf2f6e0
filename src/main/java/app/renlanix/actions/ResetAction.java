/*
 * Zero-argument action that updates two Compose state holders in a way chosen by kind. Some kinds
 * clear both holders. Others set boolean values, pick a vault filter, generate a password from
 * stored options, or flip the sort order. Every call returns Unit. Only kinds 6 and 11 read a
 * current value directly.
 */
package app.renlanix.actions;

import java.util.Set;

import androidx.compose.runtime.MutableState;
import app.functions.Producer;
import kotlin.Unit;
import passwordgen.PasswordGenerator;
import passwordgen.PasswordGeneratorOptions;

public final class ResetAction implements i8.a_2 {
    public final int kind;
    public final MutableState first;
    public final MutableState second;

    public ResetAction(MutableState first, MutableState second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** The compiled-form name of invoke (SwitchingContentLambda casts it to i8.a_2). */
    @Override
    public final Object a() {
        return produce();
    }

    @Override
    public final Object produce() {
        Unit result = Unit.INSTANCE;
        MutableState firstState = this.first;
        MutableState secondState = this.second;

        switch (kind) {
            case 0:
                // Kinds 0, 1, 2 and 7 behave the same way: both holders become null.
                firstState.setValue(null);
                secondState.setValue(null);
                return result;

            case 1:
                firstState.setValue(null);
                secondState.setValue(null);
                return result;

            case 2:
                firstState.setValue(null);
                secondState.setValue(null);
                return result;

            case 3:
                // Kind 3 clears the first holder but stores false, not null, in the second.
                firstState.setValue(null);
                secondState.setValue(Boolean.FALSE);
                return result;

            case 4:
                // Kinds 4 and 5 both hide the first holder through EntryFieldRows.setShown, then
                // set the second to true.
                EntryFieldRows.setShown(firstState, false);
                secondState.setValue(Boolean.TRUE);
                return result;

            case 5:
                EntryFieldRows.setShown(firstState, false);
                secondState.setValue(Boolean.TRUE);
                return result;

            case 6:
                {
                    Set ambiguous = PasswordGenerator.INSTANCE.getAMBIGUOUS_CHARS();
                    // The first holder must contain PasswordGeneratorOptions, or the cast throws
                    // ClassCastException. The second holder receives the freshly generated
                    // password.
                    secondState.setValue(PasswordGenerator.INSTANCE.generatePassword((PasswordGeneratorOptions) firstState.getValue()));
                    return result;
                }

            case 7:
                firstState.setValue(null);
                secondState.setValue(null);
                return result;

            case 8:
                // Kinds 8 and 9 pick the All or Groups filter and always clear the second holder.
                firstState.setValue(VaultFilter.All);
                secondState.setValue(null);
                return result;

            case 9:
                firstState.setValue(VaultFilter.Groups);
                secondState.setValue(null);
                return result;

            case 10:
                // Kind 10 and every kind outside 0 to 11 set the first holder to false and the
                // second to true.
                firstState.setValue(Boolean.FALSE);
                secondState.setValue(Boolean.TRUE);
                return result;

            case 11:
                {
                    firstState.setValue(Boolean.FALSE);
                    SortOrder current = (SortOrder) secondState.getValue();
                    SortOrder title = SortOrder.Title;
                    // Flips the sort order. Title becomes Modified, and Modified, null or any
                    // other order becomes Title, so repeated calls alternate between the two.
                    secondState.setValue(current == title ? SortOrder.Modified : title);
                    return result;
                }
            default:
                firstState.setValue(Boolean.FALSE);
                secondState.setValue(Boolean.TRUE);
                return result;

        }
    }
}
