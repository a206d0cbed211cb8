/*
 * Client-side IBridgeService that holds a remote IBinder. Its four interface methods are native,
 * and asBinder returns the stored binder unchanged.
 */
package strings;

import android.os.IBinder;

class BinderProxy implements IBridgeService {
    private IBinder remote;

    BinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public native int a();

    @Override
    public native int b();

    @Override
    public native int c();

    @Override
    public native boolean d();

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
