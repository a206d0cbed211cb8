/*
 * Bound Android service whose onBind returns a ServiceStub wrapping this service, so binder calls
 * reach this class's native methods.
 */
package strings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BridgeService extends Service {
    private final Stub stub = new ServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    public native IBinder a(Intent intent);

    public native int a();

    public native int d();

    public native boolean c();

    public native int b();
}
