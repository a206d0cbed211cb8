package com.elvano.idscan.stickman.data

/**
 * @property message info about the error.
 */
data class SmartCaptureProcessingError(override val message: String) : SmartCaptureError()
