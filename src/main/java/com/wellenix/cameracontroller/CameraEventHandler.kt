/*
 * Detects that the preview has started by watching the camera library's log messages, then
 * notifies the listener.
 */
package com.wellenix.cameracontroller

import android.os.Handler
import android.os.Looper

import io.fotoapparat.log.Logger

import strings.StringDecoder

class CameraEventHandler(val callback: Callback): Logger{
    interface Callback{
        fun previewStarted()
    }

    override fun log(message: String) {
        // The suffix match ignores case, and posting to the main looper runs previewStarted on the
        // UI thread whatever thread logged the message.
        if (message.endsWith(START_PREVIEW, true)) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post { callback.previewStarted() }
        }
    }

    companion object{
        private val START_PREVIEW = StringDecoder.decode(12861)
    }
}
