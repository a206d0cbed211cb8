/*
 * Fixes the front and back images to the driving licence drawables in its init block, so they are
 * set at construction and, unlike the identity card, need no document type.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable

import com.pelmelin.core.R

class AnimatableDrivingLicence @JvmOverloads constructor(@NonNull context: Context, @Nullable attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : ScaledAnimatableDocument(context, attrs, defStyleAttr) {

    init {
        setInitialFrontImageResource(R.drawable.readid_svg_driving_licence_front)
        setInitialBackImageResource(R.drawable.readid_svg_driving_licence_back)
    }
}
