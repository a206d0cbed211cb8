/*
 * Converts an ImageQualityResult into a SmartCaptureImage, turning each failed check key into a
 * detected ImageQualityCheck and each successful key into an undetected one, failed checks first.
 */
package com.wellenix.mjcs.performer

import android.graphics.Bitmap
import com.elvano.idscan.stickman.data.ImageQualityResult

internal class ImageQualityResultMapper {
    fun map(imageProvider: () -> Bitmap, result: ImageQualityResult): SmartCaptureImage {
        val checks = mutableListOf<ImageQualityCheck>()
        @Suppress("DEPRECATION")
        for (key in result.failedChecks) {
            checks += ImageQualityCheck(ImageQualityIssue.of(key), true)
        }
        @Suppress("DEPRECATION")
        for (key in result.successfulChecks) {
            checks += ImageQualityCheck(ImageQualityIssue.of(key), false)
        }
        // The bitmap is built only after every key has mapped, so an unknown key throws before the
        // image provider runs.
        return SmartCaptureImage(
            imageProvider(),
            result.isGood,
            checks,
            result.isDocumentPresent
        )
    }
}
