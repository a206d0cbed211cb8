/*
 * Primitive int that may be absent. A separate present flag keeps zero a real value. Unlike
 * OptionalBoolean, each call to of allocates a new instance, and only the empty case is shared.
 */
package nl.galtatia.logging;

import java.util.NoSuchElementException;
import java.util.Objects;

import strings.StringDecoder;

public final class OptionalInt {
    private static final OptionalInt EMPTY = new OptionalInt();

    private final int value;
    private final boolean present;

    public static OptionalInt empty() {
        return EMPTY;
    }

    public static OptionalInt of(int value) {
        Objects.requireNonNull(value);

        return new OptionalInt(value);
    }

    private OptionalInt() {
        value = 0;
        present = false;
    }

    private OptionalInt(int value) {
        this.value = value;
        present = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof OptionalInt)) return false;

        OptionalInt other = (OptionalInt) obj;

        if (!this.isPresent()) return !other.isPresent();

        if (!other.isPresent()) return false;

        return this.value == other.value;
    }

    public int getasInt() {
        // Throws NoSuchElementException with a decoded message when absent. Check isPresent first,
        // or use orElse or toInteger.
        if (!present) throw (new NoSuchElementException(StringDecoder.decode(15462)));

        return this.value;
    }

    @Override
    public int hashCode() {
        if (!this.isPresent()) return 0;

        // The hash is the value itself, so of(0) and empty both hash to 0 while still being
        // unequal.
        return Integer.hashCode(this.value);
    }

    public boolean isPresent() {
        return present;
    }

    public int orElse(int other) {
        return this.isPresent() ? this.value : other;
    }

    /**
     * Returns null when absent, so a missing value can go to a nullable Integer field.
     */
    public Integer toInteger() {
        return this.isPresent() ? this.value : null;
    }

    @Override
    public String toString() {
        // The absent state is shown as decoded text instead of a number before formatting.
        Object state = present ? Integer.valueOf(value) : StringDecoder.decode(15463);

        return String.format(StringDecoder.decode(15464), new Object[]{state});
    }
}
