// Stand-in for the Fotoapparat camera library (io.fotoapparat.result.BitmapPhoto; not served).
package io.fotoapparat.result

import android.graphics.Bitmap

/**
 * A taken picture and the clockwise turn, in degrees, that shows it upright on the device.
 */
class BitmapPhoto(val bitmap: Bitmap, val rotationDegrees: Int)
