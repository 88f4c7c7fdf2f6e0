package app.renlanix.actions;

import java.util.Set;

import app.functions.Producer;
import app.lang.NoResult;
import app.runtime.StateCell;
import passwordgen.PasswordGenerator;
import passwordgen.PasswordGeneratorOptions;

/**
 * Sets two state cells according to kind; several kinds do the same thing.
 */
public final class ResetAction implements Producer {
    public final int kind;
    public final StateCell first;
    public final StateCell second;

    public ResetAction(StateCell first, StateCell second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object produce() {
        NoResult result = NoResult.INSTANCE;
        StateCell firstState = this.first;
        StateCell secondState = this.second;

        switch (kind) {
            case 0:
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
                firstState.setValue(null);
                secondState.setValue(Boolean.FALSE);
                return result;

            case 4:
                // Hides the first state through setShown and sets the second to true.
                EntryFieldRows.setShown(firstState, false);
                secondState.setValue(Boolean.TRUE);
                return result;

            case 5:
                EntryFieldRows.setShown(firstState, false);
                secondState.setValue(Boolean.TRUE);
                return result;

            case 6:
                {
                    Set ambiguous = PasswordGenerator.AMBIGUOUS_CHARS;
                    // The first cell must hold PasswordGeneratorOptions; the generated password
                    // goes into the second.
                    secondState.setValue(PasswordGenerator.generatePassword((PasswordGeneratorOptions) firstState.getValue()));
                    return result;
                }

            case 7:
                firstState.setValue(null);
                secondState.setValue(null);
                return result;

            case 8:
                firstState.setValue(ListMode.All);
                secondState.setValue(null);
                return result;

            case 9:
                firstState.setValue(ListMode.Groups);
                secondState.setValue(null);
                return result;

            case 10:
                firstState.setValue(Boolean.FALSE);
                secondState.setValue(Boolean.TRUE);
                return result;

            case 11:
                {
                    firstState.setValue(Boolean.FALSE);
                    SortOrder current = (SortOrder) secondState.getValue();
                    SortOrder title = SortOrder.Title;
                    // Toggles between Title and Modified; any value other than Title, including
                    // null, becomes Title.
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
