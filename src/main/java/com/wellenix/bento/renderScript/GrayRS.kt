/*
 * Turns a colour input into a new allocation with one unsigned byte per pixel by running the
 * custom greyscale kernel over both allocations.
 */
package com.wellenix.bento.renderScript

import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Type

import com.telbemex.renderscripting.ScriptC_greyscale

/**
 * A class invoking the ScriptC_greyscale script to turn a colored image into its grayscale form.
 */
class GrayRS(renderScript: RenderScript) : RSProcessor(renderScript) {

    override fun process(inAllocation: Allocation, width: Int, height: Int): Allocation {
        val elementType = Type.Builder(renderScript, Element.U8(renderScript))
        // Width and height must equal the input's size because the kernel launch needs matching
        // input and output dimensions, so a 640x480 input needs 640 and 480.
        val type = elementType.setX(width).setY(height).create()

        val out = Allocation.createTyped(
                renderScript,
                type,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
        )

        ScriptC_greyscale(renderScript).forEach_grayscale(inAllocation, out)

        return out
    }
}
