/*
 * Runs one-time startup. Loading the class calls init, which records a start time, then starts
 * Reporter and loads the native library once under the class lock. init with a callback also
 * registers that callback natively, but only the first time.
 */
package strings;

import android.app.Application;

public class Bootstrap {
    private static boolean initPending = true;
    private static boolean attachPending = true;
    private static long startTime;

    static {
        init();
    }

    public static void init() {
        if (!initPending) {
            return;
        }
        doInit(null);
    }

    public static void init(BootstrapCallback callback) {
        // Calling getClass makes a null callback throw NullPointerException here, before any state
        // changes.
        callback.getClass();
        doInit(callback);
    }

    private static synchronized void doInit(BootstrapCallback callback) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (initPending) {
            // The flag is cleared before setup so that Reporter's static block, which calls
            // Bootstrap.init, returns early instead of running setup again.
            initPending = false;
            setup();
        }

        if (attachPending && callback != null) {
            attachPending = false;
            registerCallback(callback);
        }
    }

    private static void setup() {
        Reporter.start();
        loadLibrary();
    }

    private static void loadLibrary() {
        System.loadLibrary("contoso");
    }

    private static void registerCallback(BootstrapCallback callback) {
        b(callback);
    }

    public static native boolean a(Application application);

    public static native void b(BootstrapCallback callback);
}
