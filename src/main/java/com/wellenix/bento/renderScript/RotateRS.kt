/*
 * Rotates an image 90 degrees clockwise with a custom kernel, writing into a new RGBA_8888
 * allocation whose width and height are the input's, swapped.
 */
package com.wellenix.bento.renderScript

import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Type

/**
 * Rotates a bitmap clockwise 90 degrees.
 */
class RotateRS(renderScript: RenderScript) : RSProcessor(renderScript) {

    override fun process(inAllocation: Allocation, width: Int, height: Int): Allocation {
        val colorASType = Type.Builder(renderScript, Element.RGBA_8888(renderScript))
        // X takes height and Y takes width, so a 640x480 input gives a 480x640 output.
        val yuvType = colorASType.setX(height).setY(width)

        val out = Allocation.createTyped(
                renderScript,
                yuvType.create(),
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
        )

        // The kernel reads source pixels through the inAllocation global, indexing it with the
        // width and height set here.
        ScriptC_rotate(renderScript)
                .apply {
                    set_width(width)
                    set_height(height)
                    set_inAllocation(inAllocation)
                }.forEach_rotate_90_clockwise(out, out)

        return out
    }
}
