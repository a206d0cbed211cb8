package com.elvano.idscan.stickman.data

/**
 * Base of the errors SmartCapture throws.
 */
sealed class SmartCaptureError : Exception()
