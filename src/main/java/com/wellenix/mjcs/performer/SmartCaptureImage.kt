/*
 * Bundles a captured bitmap with its overall quality verdict, per-issue checks and document
 * presence.
 */
package com.wellenix.mjcs.performer

import android.graphics.Bitmap

data class SmartCaptureImage(
    val image: Bitmap,
    val hasNoQualityIssues: Boolean,
    val checks: List<ImageQualityCheck>,
    val isDocumentPresent: Boolean
)
