// Stand-in for the Fotoapparat camera library (io.fotoapparat.Fotoapparat; not served): a small
// replacement written from its caller com.wellenix.cameracontroller.CameraFragmentImpl. It does its
// work through Android's camera API (android.hardware.Camera), on the thread that calls it.
package io.fotoapparat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.hardware.metering.RectF
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.view.CameraView
import strings.StringDecoder

/**
 * How the camera is set up when it opens: resolution selectors and Camera.Parameters modes.
 */
class CameraConfiguration(
    val previewResolution: (Iterable<Resolution>) -> Resolution?,
    val pictureResolution: (Iterable<Resolution>) -> Resolution?,
    val focusMode: String? = null,
    val flashMode: String? = null
)

/**
 * Opens the camera facing [lensPosition] (Camera.CameraInfo.CAMERA_FACING_*), shows its preview on
 * [view], hands each preview frame to [frameProcessor], and reports failures to
 * [cameraErrorCallback] instead of throwing.
 */
class Fotoapparat(
    private val view: CameraView,
    private var lensPosition: Int,
    private var configuration: CameraConfiguration,
    private val logger: Logger,
    private val frameProcessor: (Frame) -> Unit,
    private val cameraErrorCallback: (CameraException) -> Unit
) {
    private var camera: Camera? = null
    private var cameraInfo = Camera.CameraInfo()
    private var previewResolution: Resolution? = null

    fun start() {
        if (camera != null) return
        try {
            val id = (0 until Camera.getNumberOfCameras()).firstOrNull { id ->
                Camera.getCameraInfo(id, cameraInfo)
                // Matches a Camera.CameraInfo facing constant; Fotoapparat picks the lens with a
                // selector over its lens positions, such as back().
                cameraInfo.facing == lensPosition
            } ?: throw CameraException("No camera facing $lensPosition")
            logger.log("Camera $id: open")
            val opened = Camera.open(id)
            camera = opened
            configure(opened)
            view.attach(opened)
            opened.setPreviewCallback { data, _ ->
                previewResolution?.let { if (data != null) frameProcessor(Frame(it, data)) }
            }
            opened.startPreview()
            // The preview-start message is the one the library's callers listen for.
            logger.log("Camera $id: " + StringDecoder.decode(12861))
        } catch (e: RuntimeException) {
            stop()
            report(e)
        }
    }

    fun stop() {
        val opened = camera ?: return
        camera = null
        view.attach(null)
        opened.setPreviewCallback(null)
        opened.stopPreview()
        opened.release()
        logger.log("Camera: released")
    }

    /**
     * Closes the current camera and opens the one facing [lensPosition].
     */
    fun switchTo(lensPosition: Int) {
        val wasOpen = camera != null
        stop()
        // Takes a facing constant; Fotoapparat's switchTo takes a lens selector with a
        // configuration.
        this.lensPosition = lensPosition
        if (wasOpen) start()
    }

    /**
     * Changes the focus and flash modes; modes the camera does not support are left as they are.
     */
    fun updateConfiguration(focusMode: String? = configuration.focusMode, flashMode: String? = configuration.flashMode) {
        // Mode strings replace the configuration here; Fotoapparat's updateConfiguration takes an
        // UpdateConfiguration of selectors.
        configuration = CameraConfiguration(configuration.previewResolution, configuration.pictureResolution, focusMode, flashMode)
        try {
            camera?.let { it.parameters = applyModes(it.parameters) }
        } catch (e: RuntimeException) {
            report(e)
        }
    }

    /**
     * Takes a picture; the preview starts again once it is taken.
     */
    fun takePicture(onPhoto: (BitmapPhoto) -> Unit) {
        val opened = camera ?: return cameraErrorCallback(CameraException("Camera is not open"))
        logger.log("Camera: take picture")
        try {
            // Hands the photo to a callback; Fotoapparat's takePicture returns a PhotoResult
            // instead.
            opened.takePicture(null, null) { data, _ ->
                val bitmap: Bitmap? = data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                if (camera === opened) opened.startPreview()
                if (bitmap == null) {
                    cameraErrorCallback(CameraException("Picture could not be decoded"))
                } else {
                    onPhoto(BitmapPhoto(bitmap, cameraInfo.orientation))
                }
            }
        } catch (e: RuntimeException) {
            report(e)
        }
    }

    /**
     * Focuses (and meters) on [area], given in pixels of the preview view; [onResult] hears whether
     * the camera got into focus.
     */
    fun focus(area: RectF, onResult: (Boolean) -> Unit) {
        val opened = camera ?: return
        try {
            val parameters = opened.parameters
            val areas = listOf(Camera.Area(toCameraArea(area), 1000))
            if (parameters.maxNumFocusAreas > 0) parameters.focusAreas = areas
            if (parameters.maxNumMeteringAreas > 0) parameters.meteringAreas = areas
            if (Camera.Parameters.FOCUS_MODE_AUTO in parameters.supportedFocusModes.orEmpty()) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
            opened.parameters = parameters
            opened.autoFocus { success, _ -> onResult(success) }
        } catch (e: RuntimeException) {
            report(e)
        }
    }

    private fun configure(camera: Camera) {
        val parameters = camera.parameters
        configuration.previewResolution(parameters.supportedPreviewSizes.orEmpty().map { Resolution(it.width, it.height) })
            ?.let { parameters.setPreviewSize(it.width, it.height) }
        configuration.pictureResolution(parameters.supportedPictureSizes.orEmpty().map { Resolution(it.width, it.height) })
            ?.let { parameters.setPictureSize(it.width, it.height) }
        camera.parameters = applyModes(parameters)
        previewResolution = camera.parameters.previewSize.let { Resolution(it.width, it.height) }
    }

    private fun applyModes(parameters: Camera.Parameters): Camera.Parameters {
        configuration.focusMode?.takeIf { it in parameters.supportedFocusModes.orEmpty() }?.let { parameters.focusMode = it }
        configuration.flashMode?.takeIf { it in parameters.supportedFlashModes.orEmpty() }?.let { parameters.flashMode = it }
        return parameters
    }

    /**
     * Maps view pixels to the camera's area space, -1000..1000 on both axes.
     */
    private fun toCameraArea(area: RectF): android.graphics.Rect {
        val width = view.width.coerceAtLeast(1)
        val height = view.height.coerceAtLeast(1)
        fun x(value: Float) = (value / width * 2000 - 1000).toInt().coerceIn(-1000, 1000)
        fun y(value: Float) = (value / height * 2000 - 1000).toInt().coerceIn(-1000, 1000)
        return android.graphics.Rect(x(area.left), y(area.top), x(area.right), y(area.bottom))
    }

    private fun report(e: RuntimeException) {
        cameraErrorCallback(e as? CameraException ?: CameraException(e.message ?: e.toString(), e))
    }
}
