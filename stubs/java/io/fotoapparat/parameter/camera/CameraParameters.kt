// Stand-in for the Fotoapparat camera library (io.fotoapparat.parameter.camera.CameraParameters;
// not served). Only the members its caller com.wellenix.mjcs.metadata.MjcsMetadata reads.
package io.fotoapparat.parameter.camera

import io.fotoapparat.parameter.Resolution

/**
 * Parameters an open camera works with.
 */
data class CameraParameters(
    val previewResolution: Resolution,
    val pictureResolution: Resolution,
    val sensorSensitivity: Int?
)
