package com.elvano.idscan.stickman.data

/**
 * @property message info about the error.
 */
data class SmartCaptureEnvironmentError(override val message: String) : SmartCaptureError()
