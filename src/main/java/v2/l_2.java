/*
 * Remembers a value that survives recreation through saved instance state. init runs again when
 * the inputs change.
 */
package v2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import kotlin.jvm.functions.Function0;

/** rememberSaveable(inputs, init) under the compiled-form name v2.l_2.c. */
public final class l_2 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object c(Object[] inputs, Function0 init, Composer composer, int changed) {
        // All four arguments pass straight through.
        return RememberSaveableKt.rememberSaveable(inputs, init, composer, changed);
    }
}
