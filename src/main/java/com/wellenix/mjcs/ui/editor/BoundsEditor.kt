package com.wellenix.mjcs.ui.editor

import android.graphics.Bitmap
import android.view.ViewTreeObserver

/**
 * A view that shows an image for the user to turn before it is extracted.
 */
interface BoundsEditor {
    /**
     * In degrees. ManualExtractionFragment adds 90 per turn without wrapping at 360.
     */
    var imageRotation: Int

    fun setImage(image: Bitmap?)

    fun addLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener)

    fun removeLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener)
}
