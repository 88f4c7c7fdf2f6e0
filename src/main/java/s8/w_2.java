package s8;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/** kotlinx.coroutines builders under the compiled-form names of s8.w_2. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class w_2 {
    /** scope.launch(context, block) */
    public static Job q(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return BuildersKt.launch(scope, context == null ? EmptyCoroutineContext.INSTANCE : context, CoroutineStart.DEFAULT, block);
    }
    /** delay(millis) */
    public static Object f(long millis, Continuation continuation) { return DelayKt.delay(millis, continuation); }
    /** withContext(context, block) */
    public static Object x(CoroutineContext context, Function2 block, Continuation continuation) { return BuildersKt.withContext(context, block, continuation); }
    /** job.join() */
    public static Object d(Job job, Continuation continuation) { return job.join(continuation); }
    /** awaitCancellation() */
    public static Object b(Continuation continuation) { return DelayKt.awaitCancellation(continuation); }
    /** coroutineScope(block) */
    public static Object e(Function2 block, Continuation continuation) { return CoroutineScopeKt.coroutineScope(block, continuation); }
    /** context.isActive */
    public static boolean p(CoroutineContext context) { return JobKt.isActive(context); }
    /** context.ensureActive() */
    public static void g(CoroutineContext context) { JobKt.ensureActive(context); }
}
