/*
 * Reads window settings from the fragment currently in an activity's container and applies them:
 * first whether the decor fits system windows, then full-screen mode on or off.
 */
package com.wellenix.mjcs.customerJourney

import androidx.annotation.IdRes
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity

import com.wellenix.mjcs.R
import com.wellenix.mjcs.util.disableFullScreenMode
import com.wellenix.mjcs.util.enableFullScreenMode

object WindowUiConfigController {

    fun apply(
        activity: FragmentActivity,
        @IdRes containerResId: Int = R.id.container
    ) {
        val fragment = activity.supportFragmentManager.findFragmentById(containerResId)
        // With no fragment, or one that is not a WindowUiConfigProvider, both defaults are false,
        // so full-screen mode is enabled.
        val config = (fragment as? WindowUiConfigProvider)?.windowUiConfig
            ?: WindowUiConfig()

        WindowCompat.setDecorFitsSystemWindows(
            activity.window,
            config.fitsSystemWindows
        )

        if (config.isSystemBarsVisible) {
            activity.disableFullScreenMode()
        } else {
            activity.enableFullScreenMode()
        }
    }
}
