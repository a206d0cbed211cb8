package com.wellenix.bento.renderScript

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript

import strings.StringDecoder

/**
 * A no-op processor. If the input [Allocation] is of Yuv format,
 * the result of [processYuv] will be of RGB format.
 */
class YuvToRgb(renderScript: RenderScript) : RSProcessor(renderScript) {

    override fun processBitmap(image: Bitmap): Allocation {
        // Bitmaps are already RGB, so only processYuv is supported for this class.
        throw NotImplementedError(StringDecoder.decode(28450))
    }

    override fun process(inAllocation: Allocation, width: Int, height: Int): Allocation {
        // The same allocation is returned, so processYuv yields just the RGB conversion.
        return inAllocation
    }
}
