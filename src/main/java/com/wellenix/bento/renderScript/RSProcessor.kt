package com.wellenix.bento.renderScript

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type

/**
 * A base class for wrappers of renderscripts.
 *
 * @see [renderScript]
 */
abstract class RSProcessor(protected val renderScript: RenderScript) {

    /**
     * Processes the [inAllocation] of the given [width] and [height] and returns the resulting allocation.
     */
    abstract fun process(inAllocation: Allocation, width: Int, height: Int): Allocation

    /**
     * Converts the given [image] to an allocation and processes it using the [process] method.
     *
     * Returns the newly processed allocation.
     */
    open fun processBitmap(image: Bitmap): Allocation {
        // The allocation is sized from the bitmap, and those same dimensions are passed to
        // process.
        val byteArray = Allocation.createFromBitmap(
                renderScript,
                image,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
        )
        return process(byteArray, image.width, image.height)
    }

    open fun processYuv(
        image: ByteArray,
        width: Int,
        height: Int
    ): Allocation {
        val scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(
                renderScript,
                Element.RGBA_8888(renderScript)
        )
        // NV21 input is expected: the byte array must hold a full Y plane plus interleaved chroma,
        // about width * height * 3 / 2 bytes, e.g. 640x480 needs 460800.
        val yuvType = Type.Builder(
                renderScript,
                Element.U8(renderScript)
        ).setX(width).setY(height).setYuvFormat(ImageFormat.NV21)

        val inAllocation = Allocation
                .createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT)
        // The copy requires the byte array size to match the allocation built above.
        inAllocation.copyFrom(image)

        // RGBA output has the same width and height as the YUV input, so process receives the
        // converted frame at its original size.
        val rgbaType = Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                .setX(width)
                .setY(height)
        val outAllocation = Allocation
                .createTyped(renderScript, rgbaType.create(), Allocation.USAGE_SCRIPT)

        scriptYuvToRgb.setInput(inAllocation)
        scriptYuvToRgb.forEach(outAllocation)
        // Subclasses run on RGBA data here, never on raw YUV bytes.
        return process(outAllocation, width, height)
    }

    companion object {
        /**
         * Converts an [Allocation] to a [Bitmap].
         *
         * @param result [Allocation] preferably after some [RSProcessor].
         * @return a [Bitmap] of argb8888 format.
         */
        fun allocationToBitmap(result: Allocation): Bitmap {
            // The bitmap is always ARGB_8888, so the allocation must hold 4-byte RGBA cells for
            // copyTo to succeed; one-byte gray output from GrayRS does not fit.
            val bitmap = Bitmap.createBitmap(
                    result.type.x, result.type.y,
                    Bitmap.Config.ARGB_8888
            )
            result.copyTo(bitmap)
            return bitmap
        }
    }
}
