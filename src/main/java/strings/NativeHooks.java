/*
 * Holds one static native entry point, a, with no Java-side logic.
 */
package strings;

public class NativeHooks {
    public static native void a();
}
