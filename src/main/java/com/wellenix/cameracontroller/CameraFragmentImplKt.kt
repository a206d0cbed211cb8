/*
 * File-private zero defaults for width, height and an orientation angle.
 */
package com.wellenix.cameracontroller

private const val DEFAULT_WIDTH = 0

private const val UP_RIGHT = 0F

private const val DEFAULT_HEIGHT = 0
