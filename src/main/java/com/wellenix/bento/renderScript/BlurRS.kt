/*
 * Blurs an allocation with the built-in blur intrinsic into a new allocation of the input's own
 * type, so width and height are ignored.
 */
package com.wellenix.bento.renderScript

import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Applies a blur of the given [radius] to the input allocation.
 */
class BlurRS(renderScript: RenderScript, private val radius: Float) : RSProcessor(renderScript) {

    override fun process(inAllocation: Allocation, width: Int, height: Int): Allocation {
        val out = Allocation.createTyped(renderScript, inAllocation.type)
        ScriptIntrinsicBlur.create(renderScript, inAllocation.element)
                .apply {
                    // The intrinsic accepts radii above 0 up to 25, and setRadius throws for
                    // anything else.
                    setRadius(radius)
                    setInput(inAllocation)
                }
                .forEach(out)
        return out
    }
}
