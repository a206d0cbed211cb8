/*
 * Pre-draw hook whose result, taken from static native a, decides whether the frame is drawn.
 */
package strings;

import android.view.ViewTreeObserver;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    @Override
    public boolean onPreDraw() {
        return a();
    }

    public static native boolean a();
}
