/*
 * Gives Java callers that hold an explicit Composer a static way to look up a string resource,
 * either plain or with format arguments, through Compose's stringResource.
 */
package a;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/** Compose's stringResource under the compiled-form name a.a_2 (K = stringResource(id), L = with format args). */
public final class a_2 {
    public static String K(int id, Composer composer) { return StringResources_androidKt.stringResource(id, composer, 0); }
    public static String L(int id, Object[] args, Composer composer) { return StringResources_androidKt.stringResource(id, args, composer, 0); }
}
