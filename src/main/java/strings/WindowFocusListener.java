package strings;

import android.view.ViewTreeObserver;

public class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

	public static native void a(boolean hasFocus);

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		a(hasFocus);
	}
}
