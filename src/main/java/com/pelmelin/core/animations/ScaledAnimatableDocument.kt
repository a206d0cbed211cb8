package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

/**
 * A card-sized document, drawn at the width the passport takes on the canvas.
 */
open class ScaledAnimatableDocument(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AnimatableDocument(context, attrs, defStyleAttr) {

    init {
        // A fraction: 0.4 stands for 40%.
        initialImageWidthPercentage = 0.4F
    }
}
