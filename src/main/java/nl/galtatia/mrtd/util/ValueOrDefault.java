/*
 * Unboxes nullable Boolean, Integer, Long and Short wrappers to primitives, substituting a default
 * when the wrapper is null. The one-argument overloads use the DEFAULT_ constants (false or 0),
 * and the two-argument overloads take the caller's default.
 */
package nl.galtatia.mrtd.util;

import strings.StringDecoder;

/**
 * Utility functionality for primitive values.
 */
public class ValueOrDefault {

    /** Default value for booleans */
    public static final boolean DEFAULT_BOOLEAN = false;

    /** Default value for integers */
    public static final int DEFAULT_INT = 0;

    /** Default value for longs */
    public static final long DEFAULT_LONG = 0;

    /** Default value for shorts */
    public static final short DEFAULT_SHORT = 0;

    static {
        // Passes this class and a fixed int to StringDecoder.a once, at class load.
        StringDecoder.a(ValueOrDefault.class, 1567);
    }

    private ValueOrDefault() {
    }

    public static boolean valueOrDefault(Boolean value) {
        return valueOrDefault(value, DEFAULT_BOOLEAN);
    }

    public static boolean valueOrDefault(Boolean value, boolean defaultValue) {
        // The null check must come first, because returning value directly would auto-unbox null
        // and throw NullPointerException.
        if (value == null) return defaultValue;
        return value;
    }

    public static int valueOrDefault(Integer value) {
        return valueOrDefault(value, DEFAULT_INT);
    }

    public static int valueOrDefault(Integer value, int defaultValue) {
        if (value == null) return defaultValue;
        return value;
    }

    public static long valueOrDefault(Long value) {
        return valueOrDefault(value, DEFAULT_LONG);
    }

    public static long valueOrDefault(Long value, long defaultValue) {
        if (value == null) return defaultValue;
        return value;
    }

    public static short valueOrDefault(Short value) {
        return valueOrDefault(value, DEFAULT_SHORT);
    }

    public static short valueOrDefault(Short value, short defaultValue) {
        // For example, valueOrDefault(null, (short) 7) returns 7, while a non-null Short is
        // unboxed unchanged.
        if (value == null) return defaultValue;
        return value;
    }
}
