/*
 * AccessibilityNodeProvider for a single View that answers every query through native methods:
 * node creation, focus lookup, text search and actions. The view is stored at construction but is
 * not read by any Java method here.
 */
package strings;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public class NodeProvider extends AccessibilityNodeProvider {
    private final View view;

    NodeProvider(View view) {
        this.view = view;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        return a(virtualViewId);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focusType) {
        return b(focusType);
    }

    /**
     * The raw List type is kept exactly as native a returns it, so the compiler does not check
     * element types here.
     */
    @Override
    public List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return a(text, virtualViewId);
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return a(virtualViewId, action, arguments);
    }

    public native boolean a(int virtualViewId, int action, Bundle arguments);

    public native AccessibilityNodeInfo b(int focusType);

    public native List a(String text, int virtualViewId);

    public native AccessibilityNodeInfo a(int virtualViewId);
}
