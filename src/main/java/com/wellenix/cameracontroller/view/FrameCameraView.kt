package com.wellenix.cameracontroller.view

/**
 * Both bounds are zero, so together they describe a range of a single frame.
 */
private const val MIN_FRAME = 0
private const val MAX_FRAME = 0
