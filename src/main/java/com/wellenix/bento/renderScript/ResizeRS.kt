package com.wellenix.bento.renderScript

import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicResize
import android.renderscript.Type

/**
 * Resizes the input [inAllocation] to the (x,y) size given by
 * [destinationX] and [destinationY].
 *
 * Can also be used for downscaling.
 */
class ResizeRS(
    renderScript: RenderScript,
    private val destinationX: Int,
    private val destinationY: Int
) : RSProcessor(renderScript) {

    override fun process(inAllocation: Allocation, width: Int, height: Int): Allocation {
        // The element is kept and only the size changes, so the aspect ratio is not preserved
        // unless the destination matches it.
        val type = Type.createXY(renderScript, inAllocation.element, destinationX, destinationY)
        val out = Allocation.createTyped(renderScript, type)
        // Bicubic sampling reads from the input set here, which is needed before forEach runs.
        ScriptIntrinsicResize.create(renderScript)
                .apply {
                    setInput(inAllocation)
                }
                .forEach_bicubic(out)
        return out
    }
}
