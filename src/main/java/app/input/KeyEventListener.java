/*
 * Declares a delegatable node that receives key events in two passes, each returning a boolean.
 */
package app.input;

import android.view.KeyEvent;

import androidx.compose.ui.node.DelegatableNode;

public interface KeyEventListener extends DelegatableNode {
    boolean onKeyEvent(KeyEvent event);

    boolean onPreviewKeyEvent(KeyEvent event);
}
