package com.wellenix.cameracontroller

import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import com.wellenix.cameracontroller.enums.FocusResult
import com.wellenix.cameracontroller.extensions.nearestBy
import io.fotoapparat.CameraConfiguration
import io.fotoapparat.Fotoapparat
import io.fotoapparat.hardware.metering.RectF
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.result.BitmapPhoto

/**
 * The camera screen [CameraFragment.Builder] builds: drives the camera through Fotoapparat on
 * [R.id.idCameraView] and reports its events to the registered [Callback].
 */
class CameraFragmentImpl : CameraFragment() {

    companion object {
        /** Facings, as [Camera.CameraInfo] numbers them */
        const val FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK
        const val FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT

        const val FLASH_OFF = 0
        const val FLASH_ON = 1
        const val FLASH_AUTO = 2

        const val FOCUS_CONTINUOUS = 0
        const val FOCUS_AUTO = 1
        const val FOCUS_FIXED = 2

        /** [photoSize] asking for the camera's largest picture; other values take the one nearest the screen */
        const val PHOTO_SIZE_HIGHEST = 0

        /** Half the side of the area a tap focuses on, in pixels */
        private const val TAP_AREA_HALF_SIDE = 50f
    }

    private var fotoapparat: Fotoapparat? = null

    override var isFrameFeedEnabled = true

    override var focus = FOCUS_CONTINUOUS
        set(value) {
            field = value
            // Before onViewCreated fotoapparat is null, so the value is only stored; it is applied
            // when the Fotoapparat is built from it.
            fotoapparat?.updateConfiguration(focusMode = focusModeOf(value))
        }

    override var flashMode = FLASH_OFF
        set(value) {
            field = value
            // As with focus, before the view exists this only stores the value.
            fotoapparat?.updateConfiguration(flashMode = flashModeOf(value))
        }

    override var currentFacing = FACING_BACK
        set(value) {
            field = value
            // In onCreate this only stores the facing; onViewCreated then opens that lens.
            fotoapparat?.switchTo(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentFacing = defaultFacing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cameraView = view.findViewById<io.fotoapparat.view.CameraView>(R.id.idCameraView)
        // Preview and picture sizes are chosen by area against the screen's area. For a 2340x1080
        // screen that is 2,527,200 pixels.
        fotoapparat = Fotoapparat(
            view = cameraView,
            lensPosition = currentFacing,
            configuration = CameraConfiguration(
                previewResolution = { it.nearestBy(screenResolution()) { resolution -> resolution.area } },
                pictureResolution = {
                    if (photoSize == PHOTO_SIZE_HIGHEST) it.maxByOrNull { resolution -> resolution.area }
                    else it.nearestBy(screenResolution()) { resolution -> resolution.area }
                },
                focusMode = focusModeOf(focus),
                flashMode = flashModeOf(flashMode)
            ),
            logger = CameraEventHandler(object : CameraEventHandler.Callback {
                override fun previewStarted() {
                    callback?.onCameraReady()
                }
            }),
            frameProcessor = { frame ->
                if (isFrameFeedEnabled) callback?.onFrame(frame.image, frame.size.width, frame.size.height)
            },
            cameraErrorCallback = { exception -> callback?.onError(exception) }
        )

        // Both capture buttons share this listener; onCaptureClicked runs before the picture is
        // requested.
        val capture = View.OnClickListener {
            callback?.onCaptureClicked()
            stillCapture()
        }
        view.findViewById<Button>(R.id.captureButton).setOnClickListener(capture)
        view.findViewById<Button>(R.id.idCaptureButton).setOnClickListener(capture)
        view.findViewById<AppCompatImageView>(R.id.flashButton).setOnClickListener {
            // Only toggles off and on, so an AUTO setting goes to OFF.
            flashMode = if (flashMode == FLASH_OFF) FLASH_ON else FLASH_OFF
        }
        view.findViewById<AppCompatImageView>(R.id.facingButton).setOnClickListener {
            // Any facing other than back switches to back.
            currentFacing = if (currentFacing == FACING_BACK) FACING_FRONT else FACING_BACK
        }
        cameraView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && isTapToFocusAllowed) {
                // A 100-pixel square centred on the tap, not clamped to the view. For example, a
                // tap at (300, 400) gives (250, 350, 350, 450).
                focusRect(RectF(event.x - TAP_AREA_HALF_SIDE, event.y - TAP_AREA_HALF_SIDE,
                        event.x + TAP_AREA_HALF_SIDE, event.y + TAP_AREA_HALF_SIDE))
            }
            // The event is consumed only while tap-to-focus is allowed.
            isTapToFocusAllowed
        }
    }

    override fun onDestroyView() {
        // Stopped and dropped before super, so start() and stop() do nothing until the view is
        // rebuilt.
        fotoapparat?.stop()
        fotoapparat = null
        super.onDestroyView()
    }

    override fun start() {
        fotoapparat?.start()
    }

    override fun stop() {
        fotoapparat?.stop()
    }

    /**
     * Takes a picture; [Callback.onStill] gets it turned upright for the way the device is held.
     */
    override fun stillCapture() {
        fotoapparat?.takePicture { photo -> callback?.onStill(upright(photo)) }
    }

    override fun focusRect(rectF: RectF) {
        // With no camera, neither onFocusStarted nor onFocusEnded is called.
        val camera = fotoapparat ?: return
        callback?.onFocusStarted()
        camera.focus(rectF) { focused ->
            callback?.onFocusEnded(if (focused) FocusResult.FOCUSED else FocusResult.UNABLE_TO_FOCUS)
        }
    }

    /**
     * Camera sizes are landscape, so the screen's long side is taken as the width.
     */
    private fun screenResolution(): Resolution {
        val metrics = resources.displayMetrics
        // For example, a 1080x2340 portrait screen gives 2340x1080.
        return Resolution(maxOf(metrics.widthPixels, metrics.heightPixels), minOf(metrics.widthPixels, metrics.heightPixels))
    }

    /**
     * The sensor's turn, corrected by the interface rotation [currentOrientation]: the back camera
     * turns against it, the front camera (mirrored) with it.
     */
    private fun upright(photo: BitmapPhoto): Bitmap {
        val interfaceRotation = when (currentOrientation) {
            // Any other orientation, including Portrait itself, is treated as Portrait.
            Rotation.Landscape, Rotation.ReversePortrait, Rotation.ReverseLandscape -> currentOrientation
            else -> Rotation.Portrait
        }.toInt()
        // For example, a sensor turn of 270 with interface value 90 gives 180 on the back camera
        // and 0 on the front. Adding 360 keeps the back result from going negative.
        val degrees = if (currentFacing == FACING_FRONT) {
            (photo.rotationDegrees + interfaceRotation) % 360
        } else {
            (photo.rotationDegrees - interfaceRotation + 360) % 360
        }
        // The original bitmap is returned uncopied when no turn is needed.
        if (degrees == 0) return photo.bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(photo.bitmap, 0, 0, photo.bitmap.width, photo.bitmap.height, matrix, true)
    }

    private fun focusModeOf(focus: Int): String = when (focus) {
        // Unknown values fall back to continuous picture focus.
        FOCUS_AUTO -> Camera.Parameters.FOCUS_MODE_AUTO
        FOCUS_FIXED -> Camera.Parameters.FOCUS_MODE_FIXED
        else -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
    }

    private fun flashModeOf(flashMode: Int): String = when (flashMode) {
        // ON maps to torch, so the light stays lit instead of firing only at capture.
        FLASH_ON -> Camera.Parameters.FLASH_MODE_TORCH
        FLASH_AUTO -> Camera.Parameters.FLASH_MODE_AUTO
        else -> Camera.Parameters.FLASH_MODE_OFF
    }
}
