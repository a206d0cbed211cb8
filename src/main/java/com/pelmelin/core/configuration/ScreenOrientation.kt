package com.pelmelin.core.configuration

/**
 * Orientations the screens may take; ReadIDUI.createIntent picks the activity for each.
 */
enum class ScreenOrientation {
    ALLOW_ALL,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    /**
     * Each value has its own activity, as only a manifest entry fixes the orientation.
     */
    INHERIT
}
