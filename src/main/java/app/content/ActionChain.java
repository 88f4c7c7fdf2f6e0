/*
 * Turns the text held in a MutableState into a submission: invoke reads it through
 * DialogsKt.readStringState, trims it, passes the result to onText and then calls onDone,
 * returning Unit. The kind value decides whether blank input is dropped before either callback
 * runs.
 */
package app.content;

import app.functions.Consumer1;
import app.functions.Producer;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import text.StringUtils;

public final class ActionChain implements Producer {
    // 0: skips blank input; otherwise submits unconditionally
    public final int kind;
    public final Consumer1 onText;
    public final Producer onDone;
    public final MutableState input;

    public ActionChain(Consumer1 onText, Producer onDone, MutableState input, int kind) {
        this.kind = kind;
        this.onText = onText;
        this.onDone = onDone;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                // Other kinds submit even blank input, and both callbacks run in the order onText
                // then onDone.
                String text = StringUtils.trim(DialogsKt.readStringState(this.input)).toString();
                this.onText.invoke(text);
                this.onDone.invoke();
                break;
            }
            case 0: {
                // Neither callback runs on this path, and the state is read again below rather
                // than reusing the value just checked.
                if (StringUtils.isBlank(DialogsKt.readStringState(this.input))) break;
                String text = StringUtils.trim(DialogsKt.readStringState(this.input)).toString();
                this.onText.invoke(text);
                this.onDone.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
