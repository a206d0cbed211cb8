package com.elvano.idscan.stickman.data

/**
 * @property message info about the error.
 */
data class SmartCaptureInputError(override val message: String) : SmartCaptureError()
