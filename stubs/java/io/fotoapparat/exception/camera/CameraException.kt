// Stand-in for the Fotoapparat camera library (io.fotoapparat.exception.camera.CameraException;
// not served).
package io.fotoapparat.exception.camera

/**
 * A camera that could not be found, opened or driven.
 */
class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
