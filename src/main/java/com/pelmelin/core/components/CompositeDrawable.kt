package com.pelmelin.core.components

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws its layers on top of each other in the order they were added, all in the same bounds.
 */
class CompositeDrawable : Drawable() {
    private val drawables = mutableListOf<Drawable>()

    fun addDrawable(drawable: Drawable?) {
        // Null layers are ignored.
        if (drawable != null) {
            drawables.add(drawable)
            // onBoundsChange only reaches layers present then, so a new layer takes the current
            // bounds here.
            drawable.bounds = bounds
            invalidateSelf()
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        drawables.forEach { it.bounds = bounds }
    }

    override fun draw(canvas: Canvas) {
        drawables.forEach { it.draw(canvas) }
    }

    /**
     * The largest layer; -1 without layers means no intrinsic size.
     */
    override fun getIntrinsicWidth(): Int = drawables.maxOfOrNull { it.intrinsicWidth } ?: -1

    override fun getIntrinsicHeight(): Int = drawables.maxOfOrNull { it.intrinsicHeight } ?: -1

    override fun setAlpha(alpha: Int) {
        drawables.forEach { it.alpha = alpha }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawables.forEach { it.colorFilter = colorFilter }
    }

    /**
     * Always translucent; the layers' own opacities are not combined.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
