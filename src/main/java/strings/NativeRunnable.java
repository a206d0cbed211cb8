/*
 * Runnable whose run body is native, so running it executes native code.
 */
package strings;

public class NativeRunnable implements Runnable {

    @Override
    public native void run();
}
