package nl.galtatia.mrtd;

import java.io.Serializable;

/**
 * The raw bytes of a file read from the chip together with the object they were parsed into (null
 * when they did not parse).
 */
public class InterpretedBytes<T> implements Serializable {

    private static final long serialVersionUID = 0L;

    private final byte[] rawBytes;
    private final T interpretedObject;

    public InterpretedBytes(byte[] rawBytes, T interpretedObject) {
        // The array is kept, not copied, so a change made by either side shows through
        // getRawBytes.
        this.rawBytes = rawBytes;
        this.interpretedObject = interpretedObject;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public T getInterpretedObject() {
        return interpretedObject;
    }
}
