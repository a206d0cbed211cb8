/*
 * Phone view that differs from AnimatableObject only by setting the initial image width fraction
 * to 0.33 at construction, against 0.4 for passports.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable

open class AnimatablePhone @JvmOverloads constructor(@NonNull context: Context, @Nullable attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : AnimatableObject(context, attrs, defStyleAttr) {

    init {
        initialImageWidthPercentage = 0.33F
    }
}
