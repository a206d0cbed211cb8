package strings;

public class StringDecoder {
    /**
     * Both lookups are native; the int selects an entry.
     */
    public static native void a(Class cls, int offset);
    public static native String a(int offset);
}
