package com.wellenix.mjcs.util

import android.os.Handler
import android.os.Looper

/**
 * Keeps a shown quality error on screen for the display duration; issues found meanwhile are not
 * shown.
 */
object QualityCheckErrorHandler {
    /**
     * An object shared by every scan, so a duration set once stays for later ones.
     */
    private var displayDuration = DEFAULT_ERROR_DISPLAY_DURATION
    private var handler: Handler? = null

    val isErrorShowing: Boolean
        get() = handler != null

    fun setQualityIssueDisplayDuration(duration: Long) {
        displayDuration = duration
    }

    /**
     * Runs [show] unless an error is showing, then [hide] once the display duration has passed.
     */
    fun handle(show: () -> Unit, hide: () -> Unit) {
        if (isErrorShowing) return
        show()
        handler = Handler(Looper.getMainLooper()).apply {
            postDelayed({
                // Cleared before hide, so isErrorShowing is already false when hide runs.
                handler = null
                hide()
            }, displayDuration)
        }
    }

    fun destroy() {
        // Cancels a pending hide, so hide never runs after destroy.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }
}
