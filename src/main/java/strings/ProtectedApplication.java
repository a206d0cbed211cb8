package strings;

import android.app.Application;
import android.content.Context;

public class ProtectedApplication extends Application {

	static {
		NativeLoader.load();
		NativeLoader.load();
	}

	void initialize() {}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		NativeLoader.attach(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
	}
}
