/*
 * Sets a view's four margins, each defaulting to its current value, so callers name only the ones
 * to change; a view whose layout params carry no margins throws instead.
 */
package com.wellenix.cameracontroller.extensions

import android.view.View
import android.view.ViewGroup

import strings.Q

fun View.updateMargin(
    top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
    bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
    left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
    right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
) {
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = top
        params.bottomMargin = bottom
        params.leftMargin = left
        params.rightMargin = right
        // Reassigning layoutParams makes the view request a new layout, so the changed margins
        // take effect.
        layoutParams = params
    } else {
        throw RuntimeException(Q.a(11616))
    }
}
