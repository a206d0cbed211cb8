/*
 * View.AccessibilityDelegate that intercepts every overridden accessibility callback. Each one is
 * routed, together with the delegate passed at construction, to a native method of this class.
 * None of the overrides call super or the wrapped delegate from Java. Return values of the query
 * callbacks come straight from the native methods.
 */
package strings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

public class AccessibilityWrapper extends View.AccessibilityDelegate {
    /**
     * The wrapped delegate is handed to every native call; the constructor stores whatever the
     * caller supplies without checking it.
     */
    private final View.AccessibilityDelegate delegate;

    public AccessibilityWrapper(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // Whatever native a returns becomes the host's node provider; a null result leaves the
        // host without a custom provider.
        return a(host, delegate);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        a(host, eventType, delegate);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        b(host, event, delegate);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return c(host, event, delegate);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        a(host, event, delegate);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        d(host, event, delegate);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        a(host, info, delegate);
    }

    /**
     * The boolean result decides whether the child's event continues up the parent chain, and here
     * it comes only from native a.
     */
    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return a(host, child, event, delegate);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return a(host, action, args, delegate);
    }

    @Override
    public void addExtraDataToAccessibilityNodeInfo(View host, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        a(host, info, extraDataKey, arguments, delegate);
    }

    /**
     * Several natives share the name a and differ only by parameter list, so any added overload
     * must keep its signature distinct from these.
     */
    public native AccessibilityNodeProvider a(View host, View.AccessibilityDelegate delegate);

    public native void a(View host, int eventType, View.AccessibilityDelegate delegate);

    public native void b(View host, AccessibilityEvent event, View.AccessibilityDelegate delegate);

    public native boolean c(View host, AccessibilityEvent event, View.AccessibilityDelegate delegate);

    public native void a(View host, AccessibilityEvent event, View.AccessibilityDelegate delegate);

    public native void d(View host, AccessibilityEvent event, View.AccessibilityDelegate delegate);

    public native void a(View host, AccessibilityNodeInfo info, View.AccessibilityDelegate delegate);

    public native boolean a(ViewGroup host, View child, AccessibilityEvent event, View.AccessibilityDelegate delegate);

    public native boolean a(View host, int action, Bundle args, View.AccessibilityDelegate delegate);

    public native void a(View host, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments, View.AccessibilityDelegate delegate);
}
