/*
 * Holds one shared CanvasContext created once with arguments 19 and 0.
 */
package app.theme2;

import app.canvas.CanvasContext;

public abstract class Defaults {
    public static final CanvasContext defaultSpacer = new CanvasContext(19, (byte) 0);
}
