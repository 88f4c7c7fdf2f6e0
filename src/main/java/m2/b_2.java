/*
 * Java entry points for Compose runtime calls: node property updates, change-flag updating,
 * mutable state, local providers, effects and flow collection. Each forwards to the runtime with
 * the caller's composer. Only y has logic of its own: it uses the current remembered slot to hold
 * the last value written to a node property.
 */
package m2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import java.util.Objects;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

/** Compose runtime functions under the compiled-form names of m2.b_2. */
public final class b_2 {
    /** Updater.set: writes value into the node when it is inserted or the value changed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void y(Function2 setter, Object value, Composer composer) {
        // While inserting, the write always happens; otherwise it happens only when the value
        // differs by equals, so 5 followed by 5 skips the setter and 5 followed by 6 calls it.
        if (composer.getInserting() || !Objects.equals(composer.rememberedValue(), value)) {
            // Stored before applying, so the next composition compares against this value.
            composer.updateRememberedValue(value);
            composer.apply(value, setter);
        }
    }
    public static int B(int flags) { return RecomposeScopeImplKt.updateChangedFlags(flags); }
    public static int updateChangedFlags(int flags) { return RecomposeScopeImplKt.updateChangedFlags(flags); }
    /**
     * With the structural equality policy, writing a value equal to the current one does not
     * notify readers.
     */
    public static MutableState<Object> u(Object value) { return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy()); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(ProvidedValue value, Function2 content, Composer composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(value, content, composer, changed);
    }
    /**
     * LaunchedEffect restarts block whenever key changes; change flags are fixed at 0 here and in
     * c.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void f(Function2 block, Object key, Composer composer) { EffectsKt.LaunchedEffect(key, block, composer, 0); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void c(Object key, Function1 effect, Composer composer) { EffectsKt.DisposableEffect(key, effect, composer, 0); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static State<Object> k(Flow flow, Object initial, CoroutineContext context, Composer composer, int changed, int defaults) {
        return SnapshotStateKt.collectAsState(flow, initial, context, composer, changed, defaults);
    }
}
