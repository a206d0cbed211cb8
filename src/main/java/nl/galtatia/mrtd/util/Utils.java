package nl.galtatia.mrtd.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import strings.StringDecoder;

/**
 * Utility functionality.
 */
public class Utils {

    /**
     * Neither constant is used by the abbreviate overloads, which pass their own values.
     */
    public static final String DEFAULT_TAIL = null;
    public static final int DEFAULT_ABBREVIATION_LENGTH = 0;

    static {
        StringDecoder.a(Utils.class, 804);
    }

    /** Keeps track of the singleton instance. */
    private static class SingletonHolder {
        /** The singleton instance. */
        public static Utils instance = new Utils();
    }


    /**
     * Gets the singleton instance of this class.
     *
     * @return the singleton instance.
     */
    public static Utils get() {
        return SingletonHolder.instance;
    }


    /**
     * Abbreviates the supplied test so that it is at most
     * <code>255</code> characters long. If the input string contains more than
     * <code>255</code>, the abbreviated string is
     * amended with the default tail.
     *
     * @param text the string to abbreviate, or <code>null</code>.
     * @return the abbreviated text, or <code>null</code>.
     */
    public String abbreviate(String text) {
        return abbreviate(text, 255, StringDecoder.a(15808));
    }


    /**
     * Abbreviates the supplied test so that it is at most <code>maxLength</code>
     * characters long. If the input string contains more than
     * <code>maxLength</code>, the abbreviated string is amended with the
     * default tail.
     *
     * @param text the string to abbreviate, or <code>null</code>.
     * @param maxLength the maximum length of the returned string. Negative
     *        values are handled as if they are zero.
     * @return the abbreviated text, or <code>null</code>.
     */
    public String abbreviate(String text, int maxLength) {
        return abbreviate(text, maxLength, StringDecoder.a(15809));
    }


    /**
     * Abbreviates the supplied test so that it is at most <code>maxLength</code>
     * characters long. If the input string contains more than
     * <code>maxLength</code>, the abbreviated string is amended with the
     * <code>tail</code> string.
     *
     * @param text the string to abbreviate, or <code>null</code>.
     * @param maxLength the maximum length of the returned string.
     *        Negative values are handled as if they are zero.
     * @param tail the tail to add to the abbreviated string to show that it has
     *        been abbreviated. If the length of the tail is larger than
     *        <code>maxLength</code>, at most <code>maxLength</code> characters
     *        from the tail are included.
     * @return the abbreviated text, or <code>null</code>.
     */
    public String abbreviate(String text, int maxLength, String tail) {
        // Clamped first so a negative limit behaves as zero in every later substring.
        maxLength = Math.max(0, maxLength);
        // Null and empty input come back unchanged, whatever the limit.
        if (text == null) { // input is null; nothing to do
            return text;
        }
        if (text.isEmpty()) { // input is empty string; nothing to do
            return text;
        }
        // No tail is added when nothing is cut.
        if (text.length() <= maxLength) {
            /* The input text is short enough. */
            return text;
        }
        // With no usable tail the text is simply cut to the limit.
        if (tail == null) { // no tail specified
            return text.substring(0, maxLength);
        }
        if (tail.isEmpty()) { // empty tail specified
            return text.substring(0, maxLength);
        }
        // When the tail does not fit, only its start is returned, e.g. limit 2 with tail "..."
        // gives "..".
        if (maxLength <= tail.length()) { // maximum too short for tail
            return tail.substring(0, maxLength);
        }
        /* Keep only part of the text. */
        return text.substring(0, maxLength - tail.length()) + tail;
    }


    /**
     * Gets a string representation of the stack trace for the supplied
     * <code>Throwable</code> instance.
     *
     * @param throwable the <code>Throwable</code> instance for which the stack
     *        trace is to be returned.
     * @param maxLength the maximum length of the string. Strings with a length
     *        larger than the maximum are truncated.
     * @return the stack trace for the <code>Throwable</code>.
     */
    public String stackTraceToString(Throwable throwable, int maxLength) {
        // Null throwable gives null rather than an empty string.
        if (throwable == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            // Flush before reading the writer, or buffered trace text could be missing.
            printWriter.flush();
            // Negative maxLength turns into an empty result through the abbreviate clamp.
            return abbreviate(stringWriter.toString(), maxLength);
        } finally {
            // Closing a PrintWriter over a StringWriter only releases the wrapper; failures here
            // are ignored.
            try {
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (Exception e) {
                // Ignore.
            }
        }
    }
}
