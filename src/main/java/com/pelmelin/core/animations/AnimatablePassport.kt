/*
 * Passport shape of AnimatableDocument: its init block sets the initial image width fraction to
 * 0.4. init(UIResources) runs the parent init first, then sets the front and back passport
 * drawables built from those resources, passing true for the back only.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable

import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportBackDrawable
import com.pelmelin.core.utils.getPassportFrontDrawable

open class AnimatablePassport @JvmOverloads constructor(@NonNull context: Context, @Nullable attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : AnimatableDocument(context, attrs, defStyleAttr) {

    init {
        initialImageWidthPercentage = 0.4F
    }

    override fun init(uiResources: UIResources) {
        super.init(uiResources)
        setInitialFrontImageDrawable(getPassportFrontDrawable(context, uiResources))
        setInitialBackImageDrawable(getPassportBackDrawable(context, uiResources), true)
    }
}
