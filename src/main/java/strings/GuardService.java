package strings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GuardService extends Service {

	private final RemoteApi binder = new RemoteApiImpl(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public native IBinder a(Intent intent);

	native int a();

	native int b();

	native int c();

	native boolean d();

}
