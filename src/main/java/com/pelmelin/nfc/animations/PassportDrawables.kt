/*
 * Assembles layered passport drawables as CompositeDrawables, each layer tinted with a color read
 * from UIResources. The two front-side builders add three layers: inner page, cover and ornaments.
 * They differ only in using horizontal or vertical resources. The two open-side builders delegate
 * to buildLayeredDrawable with their own background and content resources. Colors are read on each
 * call, and each call builds a new CompositeDrawable.
 */
package com.pelmelin.nfc.animations

import android.content.Context
import android.graphics.drawable.Drawable
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getTintedDrawable
import com.pelmelin.nfc.R
import android.content.res.Resources

internal object PassportDrawables {
/**
 * A private wrapper that forwards to the core Resources extension, so callers inside the object
 * can pass named arguments. Its argument order is resources, id, tint.
 */
private fun getTintedDrawable(resources: Resources, drawableId: Int, tintColor: Int) = resources.getTintedDrawable(drawableId, tintColor)

/**
 * The inner page layer is added first and the ornaments last. The cover is tinted PASSPORT_COLOR
 * and the ornaments PASSPORT_SYMBOL_COLOR.
 */
internal fun getFrontSideDrawable(context: Context, uiResources: UIResources): Drawable {
	val passportColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)
	val symbolColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)
	val innerPageColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)

	val resources = context.resources

	val passportDrawable = CompositeDrawable()
	//Inner layer
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = resources,
			drawableId = R.drawable.readid_svg_passport_front_sideview_inside_only,
			tintColor = innerPageColor
		)
	)
	//Outer layer
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = resources,
			drawableId = R.drawable.readid_svg_passport_front_sideview_outside_only,
			tintColor = passportColor
		)
	)
	//Outer ornaments layer
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = resources,
			drawableId = R.drawable.readid_svg_passport_front_sideview_outside_ornaments,
			tintColor = symbolColor
		)
	)
	return passportDrawable
}

/**
 * This follows the same three-layer recipe and tint mapping as getFrontSideDrawable, but uses the
 * vertical sideview resources. Any change to one should be mirrored in the other.
 */
internal fun getVerticalFrontSideDrawable(context: Context, uiResources: UIResources): Drawable {
	val passportColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)
	val symbolColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)
	val innerPageColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)

	val resources = context.resources

	val passportDrawable = CompositeDrawable()
	//Inner layer
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = resources,
			drawableId = R.drawable.readid_svg_passport_front_sideview_vertical_inside_only,
			tintColor = innerPageColor
		)
	)
	//Outer layer
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = resources,
			drawableId = R.drawable.readid_svg_passport_front_sideview_vertical_outside_only,
			tintColor = passportColor
		)
	)
	//Outer ornaments layer
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = resources,
			drawableId = R.drawable.readid_svg_passport_front_sideview_vertical_outside_ornaments,
			tintColor = symbolColor
		)
	)
	return passportDrawable
}

/**
 * Horizontal open view, made of the page background plus the page content.
 */
internal fun getOpenSideDrawable(context: Context, uiResources: UIResources): Drawable {
	return buildLayeredDrawable(
		context,
		uiResources,
		R.drawable.readid_svg_passport_open_sideview_background,
		R.drawable.readid_svg_passport_open_sideview_content
	)
}

/**
 * The vertical counterpart of getOpenSideDrawable. It uses the same two tints.
 */
internal fun getOpenVerticalSideDrawable(context: Context, uiResources: UIResources): Drawable {
	return buildLayeredDrawable(
		context,
		uiResources,
		R.drawable.readid_svg_passport_open_sideview_vertical_background,
		R.drawable.readid_svg_passport_open_sideview_vertical_content
	)
}

/**
 * The first resource id becomes the bottom layer, tinted PASSPORT_INNER_PAGE_COLOR. The second
 * becomes the content layer, tinted PASSPORT_INNER_PAGE_CONTENT_COLOR. Swapping the arguments
 * swaps both the layers and their colors.
 */
private fun buildLayeredDrawable(
	context: Context,
	uiResources: UIResources,
	background: Int,
	drawableId: Int
): Drawable {
	val innerPageColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)
	val innerPageContentColor =
		uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_CONTENT_COLOR)

	val passportDrawable = CompositeDrawable()
	// The background goes in before the content, so the content tint is applied to the layer added
	// last.
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = context.resources,
			drawableId = background,
			tintColor = innerPageColor
		)
	)
	passportDrawable.addDrawable(
		getTintedDrawable(
			resources = context.resources,
			drawableId = drawableId,
			tintColor = innerPageContentColor
		)
	)
	return passportDrawable
}
}
