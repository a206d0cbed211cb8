/*
 * Forwards display lifecycle events from DisplayManager to static natives by display id: added
 * goes to b, removed goes to a, and changed goes to c.
 */
package strings;

import android.hardware.display.DisplayManager;

public class DisplayListenerBridge implements DisplayManager.DisplayListener {
    @Override
    public void onDisplayAdded(int displayId) {
        b(displayId);
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        a(displayId);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        c(displayId);
    }

    public native static void b(int displayId);

    public native static void a(int displayId);

    public native static void c(int displayId);
}
