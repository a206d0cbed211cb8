/*
 * Abstract generic base for serializable data that carries a nullable Long timestamp. Subclasses
 * supply the element class through the protected constructor. Lombok generates the timestamp
 * accessors, plus equals and hashCode, which skip the transient field.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import strings.StringDecoder;

/**
 * Super class for anything that should have a timestamp.
 */
@Data
public abstract class Timestamped<T> implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * No getter is generated, so only toString reads it. Because it is transient, it is not
     * serialized and is null after deserialization.
     */
    @Getter(AccessLevel.NONE)
    private final transient Class<? extends T> typeParameterClassField;
    private Long timestamp;

    static {
        // registers this class with the string decoder
        StringDecoder.register(Timestamped.class, 488);
    }

    /**
     * Because this explicit constructor exists, Lombok adds none, so every subclass must pass a
     * class argument.
     */
    protected Timestamped(final Class<? extends T> typeParameterClass) {
        this.typeParameterClassField = typeParameterClass;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(5457) + getTimestamp() + StringDecoder.decode(5458) + typeParameterClassField
                + StringDecoder.decode(5459);
    }
}
