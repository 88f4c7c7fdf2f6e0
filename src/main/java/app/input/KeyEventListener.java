package app.input;

import android.view.KeyEvent;

import app.modifier.KeyInputModifier;

/**
 * Each event goes through two callbacks, and each reports a boolean result.
 */
public interface KeyEventListener extends KeyInputModifier {
    boolean onKeyEvent(KeyEvent event);

    boolean onPreviewKeyEvent(KeyEvent event);
}
