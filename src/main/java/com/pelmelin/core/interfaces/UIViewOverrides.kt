package com.pelmelin.core.interfaces

import android.view.View
import android.widget.FrameLayout

import com.pelmelin.core.results.Screen

/**
 * Set by the host on UIResources to show its own header on a screen; null keeps the layout's
 * header.
 */
interface UIViewOverrides {
    /**
     * Called once per screen, so a host can replace the header on some screens and return null on
     * the rest.
     */
    fun getHeaderOverride(parent: FrameLayout, screen: Screen): View?
}
