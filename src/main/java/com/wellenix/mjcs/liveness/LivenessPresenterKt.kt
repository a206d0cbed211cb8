/*
 * Defines file-private sleep-time and side, up and down angle constants, each zero.
 */
@file:JvmName("LivenessPresenterKt")

package com.wellenix.mjcs.liveness

private const val DEFAULT_SLEEP_TIME = 0L
private const val SIDE_ANGLE = 0f
private const val UP_ANGLE = 0f
private const val DOWN_ANGLE = 0f
