package com.pelmelin.core.animations

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * The image an animated view is reset to: a drawable or a resource, whichever was set last.
 */
class ImageSource {
    private var drawable: Drawable? = null
    @DrawableRes
    private var resourceId = 0

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
        // Clearing the other source keeps "whichever was set last" true.
        resourceId = 0
    }

    fun setResourceId(@DrawableRes resourceId: Int) {
        this.resourceId = resourceId
        drawable = null
    }

    fun applyTo(imageView: ImageView) {
        // With nothing set, the image is cleared.
        if (resourceId != 0) imageView.setImageResource(resourceId) else imageView.setImageDrawable(drawable)
    }
}
