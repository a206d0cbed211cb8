/*
 * Primitive long that may be absent, tracked by a separate present flag so that 0L stays a real
 * value. Each call to of builds a new instance, and only the empty case is shared.
 */
package nl.galtatia.logging;

import java.util.NoSuchElementException;
import java.util.Objects;

import strings.StringDecoder;

public final class OptionalLong {
    private static final OptionalLong EMPTY = new OptionalLong();

    private final long value;
    private final boolean present;

    public static OptionalLong empty() {
        return EMPTY;
    }

    public static OptionalLong of(long value) {
        Objects.requireNonNull(value);

        return new OptionalLong(value);
    }

    private OptionalLong() {
        value = 0L;
        present = false;
    }

    private OptionalLong(long value) {
        this.value = value;
        present = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof OptionalLong)) return false;

        OptionalLong other = (OptionalLong) obj;

        if (!this.isPresent()) return !other.isPresent();

        if (!other.isPresent()) return false;

        return this.value == other.value;
    }

    public long getasLong() {
        // Throws NoSuchElementException with a decoded message when absent. Check isPresent first,
        // or use orElse or toLong.
        if (!present) throw (new NoSuchElementException(StringDecoder.decode(28421)));

        return this.value;
    }

    @Override
    public int hashCode() {
        if (!this.isPresent()) return 0;

        // Uses Long.hashCode, which folds the high and low 32 bits. Empty hashes to 0, the same as
        // of(0L).
        return Long.hashCode(this.value);
    }

    public boolean isPresent() {
        return present;
    }

    public long orElse(long other) {
        return this.isPresent() ? this.value : other;
    }

    /**
     * Returns null when absent, so a missing value can go to a nullable Long field.
     */
    public Long toLong() {
        return this.isPresent() ? this.value : null;
    }

    @Override
    public String toString() {
        // The absent state is shown as decoded text instead of a number before formatting.
        Object state = present ? Long.valueOf(value) : StringDecoder.decode(28422);

        return String.format(StringDecoder.decode(28423), new Object[]{state});
    }
}
