/*
 * Receives Android accessibility on/off changes and passes the enabled flag straight to the static
 * native a.
 */
package strings;

import android.view.accessibility.AccessibilityManager;

public class AccessibilityStateListener
        implements AccessibilityManager.AccessibilityStateChangeListener {

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        a(enabled);
    }

    public static native void a(boolean enabled);
}
