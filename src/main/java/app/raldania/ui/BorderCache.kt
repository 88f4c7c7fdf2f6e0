package app.raldania.ui

import drawing.DrawScopeHandle
import graphics.BitmapHandle
import graphics.CanvasHandle
import graphics.ChartConfig

/**
 * All four handles start null and are filled in later as the cached border is drawn.
 */
data class BorderCache(var imageBitmap: BitmapHandle?, var canvas: CanvasHandle?, var canvasDrawScope: DrawScopeHandle?, var borderPath: ChartConfig?) {
    constructor() : this(null, null, null, null)
}
