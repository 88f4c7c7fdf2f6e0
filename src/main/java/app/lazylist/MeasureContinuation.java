/*
 * Continuation frame for ComposeContext.scroll; on resume it stores the result and calls scroll
 * again with itself.
 */
package app.lazylist;

import app.raldania.ui.MutatorScope;

public final class MeasureContinuation extends coroutine.restricted.ContinuationImpl {
    public MutatorScope lookahead;
    public coroutine.restricted.ConsumerHolder holder;
    public Object result;
    public int label;
    public final ComposeContext context;

    public MeasureContinuation(ComposeContext composeContext, coroutine.restricted.ContinuationImpl continuation) {
        super(continuation);
        this.context = composeContext;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and then calls scroll with null arguments and this
        // continuation, so the frame's fields carry the state instead of the arguments.
        this.label |= Integer.MIN_VALUE;
        return this.context.scroll(null, null, this);
    }
}
