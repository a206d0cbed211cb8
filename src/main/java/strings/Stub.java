/*
 * Abstract Binder for IBridgeService that registers itself with the interface's class name as
 * descriptor. Incoming transactions go to native onTransact, and asBinder returns this object.
 */
package strings;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public abstract class Stub extends Binder implements IBridgeService {
    private final static String DESCRIPTOR = IBridgeService.class.getName();

    public Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public native boolean onTransact(int code, Parcel data, Parcel reply, int flags);

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static native IBridgeService a(IBinder obj);
}
