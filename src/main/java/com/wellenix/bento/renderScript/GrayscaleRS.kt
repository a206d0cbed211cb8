/*
 * Converts colour to grey using the colour-matrix intrinsic's greyscale matrix. It returns a new
 * allocation of the input's type, so the pixel format and size stay the same.
 */
package com.wellenix.bento.renderScript

import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicColorMatrix

/**
 * Adjusts colored image to gray.
 */
class GrayscaleRS(renderScript: RenderScript) : RSProcessor(renderScript) {

    override fun process(inAllocation: Allocation, width: Int, height: Int): Allocation {
        val out = Allocation.createTyped(renderScript, inAllocation.type)
        ScriptIntrinsicColorMatrix.create(renderScript)
                .apply {
                    setGreyscale()
                }
                .forEach(inAllocation, out)
        return out
    }
}
