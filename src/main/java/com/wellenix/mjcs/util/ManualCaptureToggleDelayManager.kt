package com.wellenix.mjcs.util

import android.view.accessibility.AccessibilityManager

/**
 * With touch exploration on but the toggle disabled, the full delay still applies.
 */
object ManualCaptureToggleDelayManager {
    /**
     * Delay before the manual capture toggle appears: with a screen reader (touch exploration) on,
     * the toggle is offered at once; otherwise after [delayMs] (a negative value counts as 0).
     */
    fun calculateDelay(accessibilityManager: AccessibilityManager?, isToggleEnabled: Boolean, delayMs: Int): Long =
        if (isToggleEnabled && accessibilityManager?.isTouchExplorationEnabled == true) 0L
        else maxOf(delayMs, 0).toLong()
}
