package c0;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** compose foundation scrolling under the compiled-form names of c0.c_2 (I = rememberScrollState, L = verticalScroll). */
public final class c_2 {
    public static ScrollState I(Composer composer) { return ScrollKt.rememberScrollState(0, composer, 0, 1); }
    public static Modifier L(Modifier modifier, ScrollState state, boolean enabled) { return ScrollKt.verticalScroll(modifier, state, enabled, null, false); }
}
