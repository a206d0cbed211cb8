package strings;

import android.app.Application;
import android.content.Context;

public class ProtectedApplication extends Application {

	static {
		Bootstrap.init();
		Bootstrap.init();
	}

	void initialize() {}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Bootstrap.a(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
	}
}
