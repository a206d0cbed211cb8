/*
 * Passes a fixed shared library file name and the caller's payload to native a.
 */
package strings;

public class Launcher {
    private static String libraryName = "libjni_proxy_launcher.so";
    public static void launch(String payload) {
        a(libraryName, payload);
    }

    private static native void a(String library, String payload);
}
