// Stand-in for the Fotoapparat camera library (io.fotoapparat.hardware.metering.RectF; not served).
// Called by com.wellenix.cameracontroller.CameraView.focusRect and MjcsMetadata.focusArea.
package io.fotoapparat.hardware.metering

/**
 * An area of the preview, in pixels of the view that shows it.
 */
class RectF(
    @JvmField val left: Float,
    @JvmField val top: Float,
    @JvmField val right: Float,
    @JvmField val bottom: Float
)
