/*
 * Pairs one status code string with its occurrence count. @Data supplies getters, setters, equals
 * and hashCode, and the of() factory normalizes and filters its input.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.Data;
import strings.StringDecoder;

/**
 * An NFC communication error code count for reporting.
 *
 */
@Data
public class NFCCommunicationStatusCodeCount implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * The status code.
     */
    private String statusCode;
    /**
     * The total number of occurrences per status code.
     */
    private int count;

    static {
        StringDecoder.init(NFCCommunicationStatusCodeCount.class, 997);
    }

    /**
     * Sets statusCode to a decoded default; count keeps the int default of 0, a value that of()
     * never produces.
     */
    public NFCCommunicationStatusCodeCount() {
        this.statusCode = StringDecoder.decode(12831);
    }

    /**
     * Skips the trimming and range checks that of() applies, so callers here can build any pair.
     */
    protected NFCCommunicationStatusCodeCount(final String statusCode, final int count) {
        this.statusCode = statusCode;
        this.count = count;
    }

    /**
     * Returns null instead of throwing when the input is unusable. For example, of("  X1 ", 3)
     * gives "X1" with a count of 3, of("X1", 0) gives null, and of("   ", 5) gives null after
     * trimming. Callers must check for null.
     */
    public static NFCCommunicationStatusCodeCount of(final String statusCode, final int count) {
        if (statusCode == null) {
            return null;
        }
        if (count < 1) {
            return null;
        }
        final String statusCodeTrimmed = statusCode.trim();
        if (statusCodeTrimmed.isEmpty()) {
            return null;
        }
        return new NFCCommunicationStatusCodeCount(statusCodeTrimmed, count);
    }

    @Override
    public String toString() {
        // Reads both values through their getters between decoded fragments.
        return StringDecoder.decode(12832) + this.getStatusCode() + StringDecoder.decode(12833) + this.getCount() + StringDecoder.decode(12834);
    }
}
