// Stand-in for the Fotoapparat camera library's logger interface (io.fotoapparat.log.Logger; the
// library is not served). Written from its caller com.wellenix.cameracontroller.CameraEventHandler.
package io.fotoapparat.log

/**
 * Receives the library's messages, one per camera step.
 */
interface Logger {
    fun log(message: String)
}
