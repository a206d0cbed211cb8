package strings;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class WindowCallbackWrapper implements Window.Callback {

	private final Window.Callback wrapped;

	public WindowCallbackWrapper(Window.Callback wrappedCallback) {
		wrapped = wrappedCallback;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return a(event, wrapped);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return b(event, wrapped);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return a(event, wrapped);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return a(event, wrapped);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return c(event, wrapped);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return b(event, wrapped);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		b(mode, wrapped);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		a(mode, wrapped);
	}

	@Override
	public void onAttachedToWindow() {
		d(wrapped);
	}

	@Override
	public void onContentChanged() {
		a(wrapped);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return b(featureId, menu, wrapped);
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return a(featureId, wrapped);
	}

	@Override
	public void onDetachedFromWindow() {
		c(wrapped);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return a(featureId, item, wrapped);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return a(featureId, menu, wrapped);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		c(featureId, menu, wrapped);
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return a(featureId, view, menu, wrapped);
	}

	@Override
	public boolean onSearchRequested() {
		return b(wrapped);
	}

	@Override
	public boolean onSearchRequested(SearchEvent evt) {
		return a(evt, wrapped);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		a(attrs, wrapped);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		a(hasFocus, wrapped);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return a(callback, wrapped);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int mode) {
		return a(callback, mode, wrapped);
	}

	public native ActionMode a(ActionMode.Callback callback, Window.Callback wrapped);

	public native ActionMode a(ActionMode.Callback callback, int mode, Window.Callback wrapped);

	public native void a(Window.Callback wrapped);

	public native void a(boolean hasFocus, Window.Callback wrapped);

	public native void d(Window.Callback wrapped);

	public native void c(Window.Callback wrapped);

	public native void c(int featureId, Menu menu, Window.Callback wrapped);

	public native void a(WindowManager.LayoutParams attrs, Window.Callback wrapped);

	public native void a(android.view.ActionMode actionMode, Window.Callback wrapped);

	public native boolean a(int id, Menu menu, Window.Callback wrapped);

	public native boolean a(int id, MenuItem item, Window.Callback wrapped);

	public native boolean a(int id, View view, Menu menu, Window.Callback wrapped);

	public native boolean b(int id, Menu menu, Window.Callback wrapped);

	public native View a(int id, Window.Callback wrapped);

	public native boolean a(SearchEvent evt, Window.Callback wrapped);

	public native boolean b(Window.Callback wrapped);

	public native boolean b(KeyEvent event, Window.Callback wrapped);

	public native boolean a(KeyEvent event, Window.Callback wrapped);

	public native boolean a(MotionEvent event, Window.Callback wrapped);

	public native boolean a(AccessibilityEvent event, Window.Callback wrapped);

	public native void b(android.view.ActionMode actionMode, Window.Callback wrapped);

	public native boolean c(MotionEvent event, Window.Callback wrapped);

	public native boolean b(MotionEvent event, Window.Callback wrapped);
}
