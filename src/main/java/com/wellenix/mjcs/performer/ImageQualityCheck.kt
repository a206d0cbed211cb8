package com.wellenix.mjcs.performer

/**
 * A wrapper for an image quality result indicating a specific [ImageQualityIssue] assessment as detected or not
 */
data class ImageQualityCheck(
    val issue: ImageQualityIssue,
    val isDetected: Boolean
)
