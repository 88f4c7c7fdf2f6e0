/*
 * Pairs an OutputConfiguration with the ImageReader behind it, so closing releases that reader
 * when present.
 */
package camera

import android.hardware.camera2.params.OutputConfiguration
import android.media.ImageReader

data class CloseableOutputConfiguration(
    val value: OutputConfiguration,
    val backingImageReader: ImageReader?,
) : AutoCloseable {
    override fun close() {
        this.backingImageReader?.close()
    }
}
