/*
 * Static front for two native lookups keyed by an int: a(Class, int), and a(int), which returns a
 * String. Every other method is an alias that forwards its arguments unchanged to one of these
 * two, so callers may use any of the names interchangeably.
 */
package strings;

public class StringDecoder {
    /**
     * Callers invoke this from static initialisers with their own class and a fixed int, so it
     * runs at class load time.
     */
    public static native void a(Class cls, int offset);
    public static native String a(int offset);

    // The names the callers use for the two lookups.
    public static String decode(int offset) { return a(offset); }
    public static String getString(int offset) { return a(offset); }
    public static String get(int offset) { return a(offset); }
    public static void decode(Class cls, int offset) { a(cls, offset); }
    public static void init(Class cls, int offset) { a(cls, offset); }
    public static void initClass(Class cls, int offset) { a(cls, offset); }
    public static void register(Class cls, int offset) { a(cls, offset); }
    public static void initConstants(Class cls, int offset) { a(cls, offset); }
    public static void initialize(Class cls, int offset) { a(cls, offset); }
    public static void initFields(Class cls, int offset) { a(cls, offset); }
    public static void initStaticFields(Class cls, int offset) { a(cls, offset); }
    public static void decodeFields(Class cls, int offset) { a(cls, offset); }
    public static void fillConstants(Class cls, int offset) { a(cls, offset); }
    public static void loadStaticStrings(Class cls, int offset) { a(cls, offset); }
    public static void setup(Class cls, int offset) { a(cls, offset); }
    public static void load(Class cls, int offset) { a(cls, offset); }
}
