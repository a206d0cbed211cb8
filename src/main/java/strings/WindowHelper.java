package strings;

import android.view.Window;

public class WindowHelper {

	public static native void a(Window window, int value);

	public static native void a(Window window, int value, int flag);
}
