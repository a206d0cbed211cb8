/*
 * Abstract base that gives subclasses a nullable timestamp and remembers the class passed for its
 * type parameter. Equality and hashing use only the runtime class and the timestamp.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * Base class for objects that carry a timestamp.
 */
public abstract class Timestamped<T> implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * Being transient, this field is not serialized and reads back as null after deserialization,
     * so toString then shows null.
     */
    private final transient Class<? extends T> typeParameterClassField;
    private Long timestamp;

    static {
        StringDecoder.register(Timestamped.class, 1728);
    }

    protected Timestamped(Class<? extends T> typeParameterClass) {
        this.typeParameterClassField = typeParameterClass;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Objects of different subclasses are never equal, even with the same timestamp, and the
        // stored type class plays no part.
        if (getClass() != obj.getClass())
            return false;
        Timestamped<?> other = Timestamped.class.cast(obj);
        if (timestamp == null) {
            if (other.timestamp != null)
                return false;
        } else if (!timestamp.equals(other.timestamp))
            return false;
        return true;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Class<? extends T> getTypeParameterClassField() {
        return typeParameterClassField;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // A null timestamp hashes to 31, and a timestamp of 5 gives 31 + 5 = 36.
        int result = 1;
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        return result;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(15740) + getTimestamp() + StringDecoder.decode(15741)
                + getTypeParameterClassField() + StringDecoder.decode(15742);
    }
}
