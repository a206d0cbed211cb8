/*
 * Base Callable holding one frame and its size; setFrame and executorId must be set before call,
 * as both are lateinit.
 */
package com.wellenix.mjcs.performer

import java.util.concurrent.Callable

abstract class PerformerTask<T> : Callable<T?> {
    lateinit var mFrame: ByteArray
    var mWidth = 0
    var mHeight = 0

    lateinit var executorId: String

    fun setFrame(frame: ByteArray, width: Int, height: Int) {
        mFrame = frame
        mWidth = width
        mHeight = height
    }
}
