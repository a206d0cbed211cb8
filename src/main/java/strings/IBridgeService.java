package strings;

import android.os.IInterface;

/**
 * The bridge's binder interface; its class name is the binder descriptor.
 */
public interface IBridgeService extends IInterface {
    int a();

    int b();

    int c();

    /**
     * This is the only query that answers a boolean; the other three answer int.
     */
    boolean d();
}
