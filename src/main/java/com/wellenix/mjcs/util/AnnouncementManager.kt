package com.wellenix.mjcs.util

import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Spoken announcements for accessibility services. A new announcement replaces one still
 * pending.
 */
object AnnouncementManager {
    private var handler: Handler? = null

    fun announce(accessibilityManager: AccessibilityManager?, message: String) {
        // Nothing is posted when the manager is null or disabled.
        if (accessibilityManager?.isEnabled != true) return
        // Drops an announcement not yet sent, so only the latest one is spoken.
        cancel()
        handler = Handler(Looper.getMainLooper()).apply {
            post {
                val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                event.text.add(message)
                accessibilityManager.sendAccessibilityEvent(event)
            }
        }
    }

    fun cancel() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }
}
