/*
 * Packs the arguments of one of three composable calls into a single Function2. Its invoke takes a
 * Composer and an Integer of changed flags. Each constructor fixes kind and spreads its arguments
 * over the generic first to fourth slots and flag, and invoke casts them back according to that
 * kind. Kind 0 renders AutofillScreens.AutofillScreen. Kind 1 renders a button whose click action
 * is remembered in the composition. The default branch renders EditorScreenKt.PasswordField.
 */
package app.autofill.fields;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import app.content.ComponentsKt;
import app.content.ContentAction;
import app.content.LabelButtonContentKt;

import app.renlanix.actions.EditorScreenKt;

import app.theme.KmColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * One Function2 class for three composable bodies, chosen by kind set in each constructor; the
 * meaning of first to fourth depends on kind (kind 2, the create-database button, is
 * app.renlanix.actions.CreateDatabaseSubmit).
 */
public final class AutofillDialogLambda implements Function2 {
    /**
     * Decides which branch of invoke runs. The first two constructors set 0 and 1, and the third
     * sets 3, which reaches the default branch.
     */
    public final int kind;
    /**
     * Each constructor writes every slot once, but the slot types differ per kind. A cast in
     * invoke only holds for the kind set by the same constructor; for example, first is
     * ParsedFields for kind 0 but KmColors for kind 1.
     */
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final Object third;
    public final Object fourth;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ParsedFields parsedFields = (ParsedFields) this.first;
                Function0 producer = (Function0) this.second;
                Function3 function3 = (Function3) this.fourth;
                Function0 producer2 = (Function0) this.third;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                AutofillScreens.AutofillScreen(parsedFields, this.flag, producer, function3, producer2, composer, m2.b_2.B(1));
                return Unit.INSTANCE;
            case 1:
                Function0 producer3 = (Function0) this.second;
                Function0 producer4 = (Function0) this.third;
                KmColors kmColors = (KmColors) this.first;
                String str = (String) this.fourth;
                Composer composer2 = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The body runs only when shouldExecute returns true; otherwise skipToGroupEnd
                // passes over the group. Its first argument is false only when the two low bits
                // equal 2; for example, intValue 6 (binary 110) gives 6 & 3 = 2.
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // A new ContentAction is built only when either producer changed or nothing
                    // has been remembered yet (rememberedValue equals m2.n_2.a). Recompositions
                    // with the same producers therefore reuse one instance.
                    boolean changed = composer2.changed(producer3) | composer2.changed(producer4);
                    Object remembered = composer2.rememberedValue();
                    if (changed || remembered == m2.n_2.a) {
                        remembered = new ContentAction(producer3, producer4, 0);
                        composer2.updateRememberedValue(remembered);
                    }
                    // Passes the remembered action, a modifier made from y2.o_2.a and the string
                    // "dialog.confirm", and LabelButtonContent (built from the label text, colours
                    // and flag) wrapped by u2.i_2.d under a fixed key.
                    j2.d5_2.f((Function0) remembered, androidx.compose.ui.platform.a_2.a(y2.o_2.a, "dialog.confirm"), false, null, null, null, u2.i_2.d(-648962779, LabelButtonContentKt.LabelButtonContent(str, kmColors, this.flag), composer2), composer2, 805306416, 508);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                String str2 = (String) this.first;
                Function1 onValueChange = (Function1) this.fourth;
                Function0 producer5 = (Function0) this.second;
                Function0 producer6 = (Function0) this.third;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kind 3 ends up here: first is the current text, fourth the value-change
                // callback, and second and third two producers, all forwarded to PasswordField.
                EditorScreenKt.PasswordField(str2, onValueChange, this.flag, producer5, producer6, composer4, m2.b_2.B(24577));
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 0: the trailing int is accepted but not stored.
     */
    public AutofillDialogLambda(ParsedFields parsedFields, boolean z, Function0 producer, Function3 function3, Function0 producer2, int i) {
        this.kind = 0;
        this.first = parsedFields;
        this.flag = z;
        this.second = producer;
        this.fourth = function3;
        this.third = producer2;
    }

    /**
     * Kind 1: the colours go into first and the label text into fourth, the reverse of where kind
     * 0 and kind 3 put their leading argument.
     */
    public AutofillDialogLambda(Function0 producer, Function0 producer2, boolean z, KmColors kmColors, String str) {
        this.kind = 1;
        this.second = producer;
        this.third = producer2;
        this.flag = z;
        this.first = kmColors;
        this.fourth = str;
    }

    /**
     * Kind 3: the trailing int is accepted but not stored.
     */
    public AutofillDialogLambda(String str, Function1 onValueChange, boolean z, Function0 producer, Function0 producer2, int i) {
        this.kind = 3;
        this.first = str;
        this.fourth = onValueChange;
        this.flag = z;
        this.second = producer;
        this.third = producer2;
    }
}
