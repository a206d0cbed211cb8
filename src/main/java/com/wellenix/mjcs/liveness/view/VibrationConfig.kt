/*
 * Duration, repeat count and pause for a vibration pattern.
 */
package com.wellenix.mjcs.liveness.view

internal data class VibrationConfig(
    val duration: Long,
    val repetition: Int = 1,
    val sleep: Long = 200L
)
