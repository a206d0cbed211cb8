package com.wellenix.mjcs.liveness.view

import strings.Q

private val backgroundPathData: String? = null

private val faceOutlinePathData: String? =
    null

/**
 * All timings, radii and deceleration values here are zero, and both path strings are null.
 */
private const val PROGRESS_TIME_INTERVAL = 0.0f
private const val FACE_DRAW_TIME_INTERVAL = 0.0f
private const val SCALE_INCREMENT = 0.0f
private const val MAX_SCRUBBER_RADIUS = 0
private const val MIN_SCRUBBER_RADIUS = 0
private const val SCRUBBER_SHADOW_DIFFERENTIAL = 0
private const val DEFAULT_DECELERATION_PERCENTAGE = 0.0f
private const val PROGRESS_DECELERATION_PERCENTAGE = 0.0f
private const val PROGRESS_DECELERATION_MARKER = 0.0f
private const val PULSE_TIME_INTERVAL = 0L

internal val TAG: String = Q.a(25357)
