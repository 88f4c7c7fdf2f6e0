/*
 * Passes key events, wrapped in KeyEventData, to two optional callbacks, one for the preview pass
 * and one for the normal pass.
 */
package app.input;

import android.view.KeyEvent;

import app.functions.Consumer1;

import app.node.ScrollTarget;

public final class KeyEventHandler extends ScrollTarget implements KeyEventListener {
    public Consumer1 onKeyEventHandler;
    public Consumer1 onPreviewKeyEventHandler;

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        Consumer1 consumer = this.onKeyEventHandler;
        // A null callback reports the event as not handled; otherwise the callback's Boolean
        // answer is returned.
        return consumer != null && (Boolean) consumer.invoke(new KeyEventData(keyEvent));
    }

    @Override
    public final boolean onPreviewKeyEvent(KeyEvent keyEvent) {
        Consumer1 consumer = this.onPreviewKeyEventHandler;
        return consumer != null && (Boolean) consumer.invoke(new KeyEventData(keyEvent));
    }
}
