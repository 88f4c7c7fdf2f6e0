package app.res;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/** Compose's stringResource under the name app.res.Strings (the string of an id, or formatted with arguments). */
public final class Strings {
    public static String load(int id, Composer composer) { return StringResources_androidKt.stringResource(id, composer, 0); }
}
