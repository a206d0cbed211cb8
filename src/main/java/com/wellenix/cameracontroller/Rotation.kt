/*
 * Orientation angles in degrees, where Portrait and Unknown share the value zero.
 */
package com.wellenix.cameracontroller

internal object Rotation {
        const val Portrait = 0F
        const val Landscape = 270F
        const val ReversePortrait = 180F
        const val ReverseLandscape = 90F
        const val Unknown = 0F
    }
