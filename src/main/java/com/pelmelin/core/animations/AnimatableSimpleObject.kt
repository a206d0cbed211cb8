/*
 * Animatable view that keeps AnimatableObject's behaviour except that construction sets
 * touchPointScaleFactor to 0.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable

class AnimatableSimpleObject @JvmOverloads constructor(@NonNull context: Context, @Nullable attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : AnimatableObject(context, attrs, defStyleAttr) {

    init {
        touchPointScaleFactor = 0F
    }
}
