/*
 * Groups four nullable, reassignable drawing objects in one data class: an image bitmap, a canvas,
 * a canvas draw scope and a border path.
 */
package app.raldania.ui

import androidx.compose.ui.graphics.drawscope.CanvasDrawScope as DrawScopeHandle
import androidx.compose.ui.graphics.ImageBitmap as BitmapHandle
import androidx.compose.ui.graphics.Canvas as CanvasHandle
import androidx.compose.ui.graphics.Path as ChartConfig

data class BorderCache(var imageBitmap: BitmapHandle?, var canvas: CanvasHandle?, var canvasDrawScope: DrawScopeHandle?, var borderPath: ChartConfig?) {
    /**
     * Starts with all four slots empty.
     */
    constructor() : this(null, null, null, null)
}
