/*
 * Runs one of two actions on invoke: kinds 0 and 1 pass the negation of flag to a Consumer1, and
 * other kinds, when flag is true, emit Unit into the Channel's sink if it has one.
 */
package app.content;

import coroutines.Channel;
import flow.Flow;
import flow.Sink;
import app.functions.Consumer1;
import app.functions.Producer;
import lang.Unit;

public final class ToggleAction implements Producer {
    // 0 and 1: toggle through a Consumer1; 2: signal a Channel
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ToggleAction(Consumer1 target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public ToggleAction(boolean flag, Channel channel) {
        this.kind = 2;
        this.flag = flag;
        this.target = channel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // flag ^ true is !flag, so a stored true sends false and a stored false sends true;
            // case 1 does the same.
            case 0: {
                ((Consumer1)this.target).invoke(this.flag ^ true);
                break;
            }
            case 1: {
                ((Consumer1)this.target).invoke(this.flag ^ true);
                break;
            }
            // Any kind other than 0 or 1 lands here, so target must be a Channel; with flag false
            // nothing is emitted and Unit is still returned.
            default: {
                Channel channel = (Channel)this.target;
                Unit unit = Unit.INSTANCE;
                if (this.flag) {
                    Sink sink = channel.sink();
                    if (sink != null) {
                        ((Flow)sink).emit(unit);
                    }
                }
                return unit;
            }
        }
        return Unit.INSTANCE;
    }
}
