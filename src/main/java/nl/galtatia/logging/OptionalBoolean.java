/*
 * Three-state boolean that is true, false or absent, returned by the code point checks. The
 * constructors are private, and of and empty return the cached TRUE, FALSE and EMPTY, so only
 * these three instances exist.
 */
package nl.galtatia.logging;

import java.util.NoSuchElementException;
import java.util.Objects;

import strings.StringDecoder;

public final class OptionalBoolean {
    private static final OptionalBoolean TRUE = new OptionalBoolean(true);

    private static final OptionalBoolean FALSE = new OptionalBoolean(false);

    private static final OptionalBoolean EMPTY = new OptionalBoolean();

    private final boolean present;
    private final boolean value;

    public static OptionalBoolean empty() {
        return EMPTY;
    }

    /**
     * Returns one of the two shared instances and never allocates.
     */
    public static OptionalBoolean of(boolean value) {
        Objects.requireNonNull(value);

        return value ? TRUE : FALSE;
    }

    private OptionalBoolean() {
        present = false;
        value = false;
    }

    private OptionalBoolean(boolean value) {
        present = true;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof OptionalBoolean)) return false;

        OptionalBoolean other = (OptionalBoolean) obj;

        if (!this.isPresent()) return !other.isPresent();

        if (!other.isPresent()) return false;

        return this.value == other.value;
    }

    public boolean getAsBoolean() {
        // Throws NoSuchElementException with a decoded message when absent.
        if (!present) throw (new NoSuchElementException(StringDecoder.decode(33722)));

        return this.value;
    }

    @Override
    public int hashCode() {
        if (!present) return 0;

        return this.value ? 1 : -1;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean orElse(boolean other) {
        return this.isPresent() ? this.value : other;
    }

    /**
     * Returns null when absent, so an undetermined result can be stored as null.
     */
    public Boolean toBoolean() {
        return !present ? null : this.value;
    }

    @Override
    public String toString() {
        // The absent state is shown as decoded text, not a boolean literal, before formatting.
        String state = present ? Boolean.toString(value) : StringDecoder.decode(33723);

        return String.format(StringDecoder.decode(33724), new Object[]{state});
    }
}
