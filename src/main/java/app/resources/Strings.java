package app.resources;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/** Compose's stringResource under the name app.resources.Strings (the string of an id, or formatted with arguments). */
public final class Strings {
    public static String string(int id, Composer composer) { return StringResources_androidKt.stringResource(id, composer, 0); }
    public static String formatted(int id, Object[] args, Composer composer) { return StringResources_androidKt.stringResource(id, args, composer, 0); }
}
