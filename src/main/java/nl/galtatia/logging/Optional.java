/*
 * Immutable holder for a value that may be absent. The projector and the code point queries use it
 * in place of java.util.Optional. A null value field means empty, and every empty result is the
 * one shared EMPTY object.
 */
package nl.galtatia.logging;

import java.util.NoSuchElementException;
import java.util.Objects;

import strings.StringDecoder;

public final class Optional<T> {
    private static final Optional<?> EMPTY = new Optional<>();

    private final T value;

    public static <T> Optional<T> empty() {
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;

        return t;
    }

    /**
     * Throws NullPointerException for null, so callers must use ofNullable when a value may be
     * missing.
     */
    public static <T> Optional<T> of(T value) {
        Objects.requireNonNull(value);

        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        if (value == null) {
            @SuppressWarnings("unchecked")
            Optional<T> t = (Optional<T>) EMPTY;

            return t;
        }

        return new Optional<>(value);
    }

    private Optional() {
        this(null);
    }

    private Optional(T value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null) return false;

        Class<?> _class = obj.getClass();

        if (Optional.class != _class) return false;

        Optional<?> other = (Optional<?>) obj;

        if (!this.isPresent()) return !other.isPresent();

        if (!other.isPresent()) return false;

        return this.get().equals(other.get());
    }

    /**
     * Throws NoSuchElementException with a decoded message when empty, so check isPresent first or
     * use orElse or unwrap.
     */
    public T get() {
        if (this.value == null) {
            throw new NoSuchElementException(StringDecoder.decode(10609));
        }

        return this.value;
    }

    @Override
    public int hashCode() {
        if (!this.isPresent()) return 0;

        return this.get().hashCode();
    }

    public boolean isPresent() {
        return this.value != null;
    }

    public T orElse(T other) {
        return this.isPresent() ? this.value : other;
    }

    @Override
    public String toString() {
        return String.format(StringDecoder.decode(10610), new Object[]{Objects.toString(value)});
    }

    /**
     * Same result as orElse(null). It lets callers pass a possibly absent value to setters that
     * accept null, as projectCOM does.
     */
    public T unwrap() {
        return this.isPresent() ? this.value : null;
    }
}
