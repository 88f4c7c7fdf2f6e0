/*
 * Static Java entry point that turns an Android key code into a compose key value.
 */
package app.keys;

import androidx.compose.ui.input.key.Key_androidKt;

/** compose-ui's Key(nativeKeyCode) under the compiled-form name of app.keys (flagOf = the key's packed value). */
public final class KeyCodeFlags {
    public static long flagOf(int keyCode) { return Key_androidKt.Key(keyCode); }
}
