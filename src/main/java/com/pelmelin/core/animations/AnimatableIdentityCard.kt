/*
 * Picks front and back images at runtime rather than at construction: init takes UIResources and a
 * document type, runs the inherited init first, then sets the drawables matching TD1, TD2 or CNIS.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable

import com.pelmelin.core.R
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources

class AnimatableIdentityCard @JvmOverloads constructor(@NonNull context: Context, @Nullable attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : ScaledAnimatableDocument(context, attrs, defStyleAttr) {

    fun init(uiResources: UIResources, internalDocumentType: InternalDocumentType) {
        init(uiResources)
        // Any other document type keeps whatever initial images were already set.
        when (internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1 -> {
                setInitialFrontImageResource(R.drawable.readid_svg_identity_card_front)
                // Only the TD1 back passes true as the second argument, as AnimatablePassport does
                // for its back image.
                setInitialBackImageResource(R.drawable.readid_svg_identity_card_back, true)
            }
            InternalDocumentType.IDENTITY_CARD_TD2 -> {
                setInitialFrontImageResource(R.drawable.readid_svg_identity_card_td2_front)
                setInitialBackImageResource(R.drawable.readid_svg_identity_card_td2_back)
            }
            InternalDocumentType.CNIS -> {
                setInitialFrontImageResource(R.drawable.readid_svg_cnis_front)
                setInitialBackImageResource(R.drawable.readid_svg_cnis_back)
            }
            else -> { }
        }
    }
}
