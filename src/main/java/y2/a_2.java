/*
 * Resolves composed modifier elements within the given composer's composition and returns the
 * modifier to apply.
 */
package y2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

/** materializeModifier under the compiled-form name y2.a_2.c. */
public final class a_2 {
    public static Modifier c(Composer composer, Modifier modifier) { return ComposedModifierKt.materializeModifier(composer, modifier); }
}
