/*
 * r throws the exception held by a failed Result value and does nothing on success. e wraps an
 * exception as such a failure value.
 */
package w7;

import kotlin.ResultKt;

/** kotlin.Result helpers under the compiled-form names of w7.y_2 (r = throwOnFailure, e = createFailure). */
public final class y_2 {
    public static void r(Object result) { ResultKt.throwOnFailure(result); }
    public static Object e(Throwable exception) { return ResultKt.createFailure(exception); }
}
