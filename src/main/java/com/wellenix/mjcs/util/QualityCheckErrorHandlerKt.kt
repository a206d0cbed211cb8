/*
 * Declares four public animation and error-display timing constants, all set to zero.
 */
@file:JvmName("QualityCheckErrorHandlerKt")

package com.wellenix.mjcs.util

const val LONG_ANIMATION_DELAY = 0L

const val  SHORT_ANIMATION_DELAY = 0L

const val  MIN_ACCESSIBILITY_ERROR_DISPLAY_DURATION = 0L

const val  DEFAULT_ERROR_DISPLAY_DURATION = 0L
