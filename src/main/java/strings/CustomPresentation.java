/*
 * Presentation for a secondary display whose cancel is replaced by native a, without calling the
 * superclass cancel.
 */
package strings;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class CustomPresentation extends Presentation {
    public CustomPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    public void cancel() {
        a();
    }

    private native void a();
}
