/*
 * Turns one smart-capture frame's quality checks into either a single error callback or the
 * success callback, as the scanner type's config allows. Issues are tried in a fixed order
 * (boundary, blur, glare, then low resolution), and only the first enabled, detected issue is
 * shown and counted in the metadata; with alerts off, neither callback runs.
 */
package com.wellenix.mjcs.util

import com.wellenix.mjcs.metadata.MjcsMetadata
import com.wellenix.mjcs.performer.ImageQualityCheck
import com.wellenix.mjcs.performer.ImageQualityIssue
import com.wellenix.mjcs.performer.SmartCaptureImage

object SmarteCaptureImageUtil {
  fun checkSmartCaptureImageQuality(
      result: SmartCaptureImage,
      scannerType: ScannerType,
      mjcsMetadata: MjcsMetadata,
      showQualityError: (ImageQualityIssue) -> Unit,
      onGoodImageQuality: () -> Unit,
  ) {
    with(scannerType.qualityCheckConfig) {
      if (!enableAlert) return

      when {
        // Boundary and low-resolution issues count only when a document is present; if BLUR and
        // GLARE are both detected, only BLUR is reported.
        enableBoundary &&
            result.checks.isIssueDetected(ImageQualityIssue.NOT_IN_FRAME) &&
            result.isDocumentPresent -> {
          showQualityError(ImageQualityIssue.NOT_IN_FRAME)
          mjcsMetadata.incrementDocumentBoundary()
        }
        enableBlur && result.checks.isIssueDetected(ImageQualityIssue.BLUR) -> {
          showQualityError(ImageQualityIssue.BLUR)
          mjcsMetadata.incrementBlurryFrame()
        }
        enableGlare && result.checks.isIssueDetected(ImageQualityIssue.GLARE) -> {
          showQualityError(ImageQualityIssue.GLARE)
          mjcsMetadata.incrementGlareFrame()
        }
        enableDistance &&
            result.checks.isIssueDetected(ImageQualityIssue.LOW_RES) &&
            result.isDocumentPresent -> {
          showQualityError(ImageQualityIssue.LOW_RES)
          mjcsMetadata.incrementLowResFrame()
        }
        else -> onGoodImageQuality.invoke()
      }
    }
  }

  private fun List<ImageQualityCheck>.isIssueDetected(issue: ImageQualityIssue): Boolean {
    return any { it.isDetected && it.issue == issue }
  }
}
