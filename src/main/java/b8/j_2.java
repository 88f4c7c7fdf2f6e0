package b8;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Kotlin's SuspendLambda under the compiled-form name b8.j_2: k = create, n = invokeSuspend. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class j_2 extends SuspendLambda {
    public j_2(int arity, Continuation completion) { super(arity, completion); }
    public abstract Continuation k(Object value, Continuation completion);
    public abstract Object n(Object result);
    @Override public Continuation create(Object value, Continuation completion) { return k(value, completion); }
    @Override public Object invokeSuspend(Object result) { return n(result); }
}
