package strings;

/**
 * Native side of FetchThread: status is written by native code, negative until it is ready.
 */
class NativeBridge {
    /**
     * Starts at -1, so readers see not-ready until native code writes a value.
     */
    static int status = -1;

    static native String fetch();

    static native void apply(String result);
}
