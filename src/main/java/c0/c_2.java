package c0;

import androidx.activity.compose.PredictiveBackHandlerKt;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** compose foundation scrolling under the compiled-form names of c0.c_2 (I = rememberScrollState, L = verticalScroll) and activity-compose (a = PredictiveBackHandler). */
public final class c_2 {
    public static ScrollState I(Composer composer) { return ScrollKt.rememberScrollState(0, composer, 0, 1); }
    public static void a(boolean enabled, kotlin.jvm.functions.Function2 onBack, Composer composer, int changed) { PredictiveBackHandlerKt.PredictiveBackHandler(enabled, onBack, composer, changed, 0); }
    public static Modifier L(Modifier modifier, ScrollState state, boolean enabled) { return ScrollKt.verticalScroll(modifier, state, enabled, null, false); }
}
