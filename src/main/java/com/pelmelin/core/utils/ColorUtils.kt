/*
 * Builds rounded button backgrounds and state-dependent colour lists from UIResources colours. The
 * public getColorStateList overloads turn each ReadIDColor into an int through uiResources.get.
 * They then hand the ints to private builders that pair Android state sets with colours.
 * getButtonBackground takes two such lists, one for the fill and one for the border, so both
 * follow the view's state.
 */
package com.pelmelin.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources

object ColorUtils {

    /**
     * Uses the same corner radius for all four corners; cornerRadii needs eight values because
     * each corner takes an x and a y radius. The stroke width is read from a dimension resource in
     * whole pixels.
     */
    fun getButtonBackground(context: Context, colorState: ColorStateList, borderColorState: ColorStateList): Drawable {
        val radius = context.resources.getDimension(R.dimen.readid_button_corner_radius)

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        shape.color = colorState
        shape.setStroke(context.resources.getDimensionPixelSize(R.dimen.readid_button_stroke_width), borderColorState)
        return shape
    }

    fun getColorStateList(
        context: Context,
        uiResources: UIResources,
        color: UIResources.ReadIDColor,
        pressedColor: UIResources.ReadIDColor,
        disabledColor: UIResources.ReadIDColor
    ): ColorStateList {

        return getColorStateList(
            uiResources.get(context, color),
            uiResources.get(context, pressedColor),
            uiResources.get(context, disabledColor)
        )
    }

    /**
     * ColorStateList uses the first state set that matches, so order decides priority. A pressed
     * view gets pressedColor even if it is disabled. An unpressed, disabled view gets
     * disabledColor, because the negative attribute means "not enabled". The empty set last
     * matches everything else and supplies color.
     */
    private fun getColorStateList(color: Int, pressedColor: Int, disabledColor: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )

        val colors = intArrayOf(
            pressedColor,
            disabledColor,
            color
        )

        return ColorStateList(states, colors)
    }

    fun getColorStateList(
        context: Context,
        uiResources: UIResources,
        color: UIResources.ReadIDColor,
        selectedColor: UIResources.ReadIDColor
    ): ColorStateList {

        return getColorStateList(
            uiResources.get(context, color),
            uiResources.get(context, selectedColor),
        )
    }

    /**
     * Selected views get selectedColor; the empty set last makes color the default for every other
     * state.
     */
    private fun getColorStateList(color: Int, selectedColor: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )

        val colors = intArrayOf(
            selectedColor,
            color,
        )

        return ColorStateList(states, colors)
    }
}
