/*
 * Builds tinted passport illustrations from vector drawables, taking colors from UIResources.
 * Front and inner pages stack two tinted layers in a CompositeDrawable: a base shape in the main
 * color and an overlay in a second color. The back is a single tinted drawable. The data and empty
 * inner pages reuse the custom-page builder with fixed content drawables.
 */
package com.pelmelin.core.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.pelmelin.core.R
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.UIResources

internal fun getPassportBackDrawable(context: Context, uiResources: UIResources) : Drawable? {
    val mainColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)

    return context.resources.getTintedDrawable(R.drawable.readid_svg_passport_back, mainColor)
}

/**
 * The same PASSPORT_COLOR key serves the back, so the front base and the back share one main
 * color.
 */
internal fun getPassportFrontDrawable(context: Context, uiResources: UIResources) : Drawable {
    val mainColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)
    val symbolColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)

    val drawable = CompositeDrawable().apply {
        addDrawable(context.resources.getTintedDrawable(R.drawable.readid_svg_passport_front_only, mainColor))
        addDrawable(context.resources.getTintedDrawable(R.drawable.readid_svg_passport_front_ornaments, symbolColor))
    }

    return drawable
}

/**
 * contentResourceId is any drawable resource; it is tinted with the inner-page content color and
 * layered over the page base.
 */
internal fun getPassportInnerCustomPageDrawable(context: Context, uiResources: UIResources, contentResourceId: Int) : Drawable {
    val mainColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)
    val contentColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_CONTENT_COLOR)

    val drawable = CompositeDrawable().apply {
        addDrawable(context.resources.getTintedDrawable(R.drawable.readid_svg_passport_page_only, mainColor))
        addDrawable(context.resources.getTintedDrawable(contentResourceId, contentColor))
    }

    return drawable
}

internal fun getPassportInnerDataPageDrawable(context: Context, uiResources: UIResources) : Drawable? {
    return getPassportInnerCustomPageDrawable(context, uiResources, R.drawable.readid_svg_passport_data_page_content)
}

internal fun getPassportInnerEmptyPageDrawable(context: Context, uiResources: UIResources) : Drawable? {
    return getPassportInnerCustomPageDrawable(context, uiResources, R.drawable.readid_svg_passport_page_border)
}

/**
 * Loads the drawable without a theme and applies setTint to it, returning null when
 * ResourcesCompat yields no drawable.
 */
internal fun Resources.getTintedDrawable(resId: Int, color: Int) : Drawable? {
    return ResourcesCompat.getDrawable(this, resId, null)?.apply {
        setTint(color)
    }
}
