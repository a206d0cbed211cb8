/*
 * IBridgeService that does nothing: every int method returns 0, d returns false and asBinder
 * returns null.
 */
package strings;

import android.os.IBinder;

public class DefaultImpl implements IBridgeService {
    @Override
    public int a() {
        return 0;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int c() {
        return 0;
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
