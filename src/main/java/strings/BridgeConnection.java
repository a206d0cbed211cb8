/*
 * ServiceConnection that, once a service binds, converts the received IBinder with Stub.a and
 * hands the result to native a; disconnection is ignored.
 */
package strings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BridgeConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        a(Stub.a(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private native void a(IBridgeService service);
}
