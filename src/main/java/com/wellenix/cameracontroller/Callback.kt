/*
 * Listener for camera events: implementers must handle onCameraReady and onError, and every other
 * event does nothing by default.
 */
package com.wellenix.cameracontroller

import android.graphics.Bitmap

import com.wellenix.cameracontroller.enums.FocusResult

interface Callback {
    fun onCameraReady()

    fun onFrame(frame: ByteArray, width: Int?, height: Int?) {}

    fun onFocusStarted() {}

    fun onFocusEnded(focus: FocusResult) {}

    fun onCaptureClicked() {}

    fun onStill(photo: Bitmap) {}

    fun onCancel() {}

    fun onError(exception: Exception)
}
