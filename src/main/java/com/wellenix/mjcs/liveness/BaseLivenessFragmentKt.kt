/*
 * Holds the package-level log tag passed to BaseLivenessFragment's MJCS.logI calls.
 */
@file:JvmName("BaseLivenessFragmentKt")

package com.wellenix.mjcs.liveness

import strings.StringDecoder

private val TAG_CAMERA: String? = null
val TAG: String = StringDecoder.decode(19219)
