/*
 * An image view that scales a bitmap to fit a container and then turns it by view rotation,
 * scaling again so the turned image still fits. The container comes from setContainer or, after
 * inflation, from the parent, and must be set before setImage or a rotation change, since both
 * read its size with !!.
 */
package com.wellenix.mjcs.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView

class BoundsEditorView : AppCompatImageView, BoundsEditor {
    private var mContainer: ViewGroup? = null
    private var mBitmapWidth = 0
    private var mBitmapHeight = 0
    private var mRotation = 0

    /**
     * The getter reduces the stored value modulo 360, so 450 reads as 90, while -90 stays -90; the
     * setter applies the change at once without animation.
     */
    override var imageRotation: Int
        get() = mRotation % 360
        set(rotation) {
            mRotation = rotation
            rotateAndScale(false)
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        init()
    }

    constructor(context: Context, attributes: AttributeSet, theme: Int) : super(context, attributes, theme) {
        init()
    }

    private fun init() {
        adjustViewBounds = true
        setWillNotDraw(false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Falls back to the inflation parent as the container when setContainer has not been
        // called.
        if (parent is ViewGroup) {
            mContainer = parent as ViewGroup
        }
    }

    fun setContainer(container: ViewGroup) {
        mContainer = container
    }

    /**
     * A wider-than-tall bitmap is fitted as if turned 90 degrees: 4000x3000 in a 1000x2000
     * container gives min(1000/3000, 2000/4000) = 0.333, so 1333x1000 pixels.
     */
    override fun setImage(image: Bitmap?) {
        if (image != null) {
            mBitmapWidth = image.width
            mBitmapHeight = image.height
            val containerWidth = mContainer!!.width.toFloat()
            val containerHeight = mContainer!!.height.toFloat()
            val scale = if (mBitmapWidth > mBitmapHeight) {
                Math.min(containerWidth / mBitmapHeight, containerHeight / mBitmapWidth)
            } else {
                Math.min(containerWidth / mBitmapWidth, containerHeight / mBitmapHeight)
            }
            setImageBitmap(Bitmap.createScaledBitmap(image, (mBitmapWidth * scale).toInt(),
                    (mBitmapHeight * scale).toInt(), true))
        }
    }

    private fun rotateAndScale(animate: Boolean) {
        var scale = 1f
        // Only quarter turns (90, 270, -90...) swap the on-screen width and height; width and
        // height here are the view's unrotated size.
        if (Math.abs(mRotation) % 180 == 90) {
            if (mBitmapWidth < mBitmapHeight) {
                val containerWidth = mContainer!!.width
                // A portrait image is only ever shrunk: view height 1500 in a 1200-wide container
                // gives 0.8.
                if (containerWidth < height) {
                    scale = containerWidth.toFloat() / height
                }
            } else {
                val scaleHeight = mContainer!!.height.toFloat() / width
                val scaleWidth = mContainer!!.width.toFloat() / height
                // A landscape image is only enlarged, and only when both ratios exceed 1: a
                // 1000x750 view in a 1200x1600 container gives min(1.6, 1.6) = 1.6.
                if (scaleHeight > 1f && scaleWidth > 1f) {
                    scale = Math.min(scaleHeight, scaleWidth)
                }
            }
        }
        if (animate) {
            animate().rotation(mRotation.toFloat()).scaleX(scale).scaleY(scale)
        } else {
            rotation = mRotation.toFloat()
            scaleX = scale
            scaleY = scale
        }
    }

    override fun addLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun removeLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
