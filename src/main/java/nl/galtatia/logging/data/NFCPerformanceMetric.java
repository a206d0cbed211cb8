/*
 * Holds one immutable, serializable set of NFC transfer figures: an event count, bytes received
 * and sent, a duration, the largest command and response sizes, and a status string. Instances
 * come only from the static factory because the constructor is private, and every field is final,
 * so a value never changes after creation. Equality, hashing and text output all read the same
 * seven fields, so two instances built from equal arguments compare equal and hash alike.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import strings.StringDecoder;

@SuppressWarnings("ALL")
public class NFCPerformanceMetric implements Serializable{

    private static final long serialVersionUID = 0L;

    static {
        // The static block runs once, when the class is first initialized, so the StringDecoder
        // registration is in place before toString can run on any instance.
        StringDecoder.register(NFCPerformanceMetric.class, 1617);
    }

    private NFCPerformanceMetric(final int apduEventCount,
            final int bytesReceived,
            final int bytesSent,
            final int duration,
            final int maxCommandAPDUSize,
            final int maxResponseAPDUSize,
            final String readerStatus) {
        super();
        this.apduEventCount = apduEventCount;
        this.bytesReceived = bytesReceived;
        this.bytesSent = bytesSent;
        this.duration = duration;
        this.maxCommandAPDUSize = maxCommandAPDUSize;
        this.maxResponseAPDUSize = maxResponseAPDUSize;
        this.readerStatus = readerStatus;
    }

    /**
     * Arguments are stored exactly as given with no range checks, so negative counts or a null
     * status are accepted; equals and hashCode handle a null status explicitly.
     */
    public static NFCPerformanceMetric of(final int apduEventCount,
            final int bytesReceived,
            final int bytesSent,
            final int duration,
            final int maxCommandAPDUSize,
            final int maxResponseAPDUSize,
            final String readerStatus) {
        return new NFCPerformanceMetric(apduEventCount,
                bytesReceived,
                bytesSent,
                duration,
                maxCommandAPDUSize,
                maxResponseAPDUSize,
                readerStatus);
    }

    private final int apduEventCount;
    private final int bytesReceived;
    private final int bytesSent;
    private final int duration;
    private final int maxCommandAPDUSize;
    private final int maxResponseAPDUSize;
    private final String readerStatus;

    protected boolean canEqual(final Object other) {
        return other instanceof NFCPerformanceMetric;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NFCPerformanceMetric)) {
            return false;
        }
        final NFCPerformanceMetric other = (NFCPerformanceMetric) o;
        // Asking the other object whether it accepts this one keeps equals symmetric: a subclass
        // that overrides canEqual to demand its own type makes the comparison false in both
        // directions.
        if (!other.canEqual(this)) {
            return false;
        }
        if (apduEventCount != other.apduEventCount) {
            return false;
        }
        if (bytesReceived != other.bytesReceived) {
            return false;
        }
        if (bytesSent != other.bytesSent) {
            return false;
        }
        if (duration != other.duration) {
            return false;
        }
        if (maxCommandAPDUSize != other.maxCommandAPDUSize) {
            return false;
        }
        if (maxResponseAPDUSize != other.maxResponseAPDUSize) {
            return false;
        }
        if (readerStatus == null ? other.readerStatus != null : !readerStatus.equals(other.readerStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 + value, and a null status adds 43. Plain int
        // arithmetic wraps silently when large counts overflow, which only changes the hash and
        // never throws.
        final int prime = 59;
        int result = 1;
        result = result * prime + apduEventCount;
        result = result * prime + bytesReceived;
        result = result * prime + bytesSent;
        result = result * prime + duration;
        result = result * prime + maxCommandAPDUSize;
        result = result * prime + maxResponseAPDUSize;
        result = result * prime + (readerStatus == null ? 43 : readerStatus.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Builds the text by alternating StringDecoder fragments with the field values in
        // declaration order; string concatenation prints a null status as "null".
        return StringDecoder.decode(12354) + apduEventCount
                + StringDecoder.decode(12355) + bytesReceived
                + StringDecoder.decode(12356) + bytesSent
                + StringDecoder.decode(12357) + duration
                + StringDecoder.decode(12358) + maxCommandAPDUSize
                + StringDecoder.decode(12359) + maxResponseAPDUSize
                + StringDecoder.decode(12360) + readerStatus
                + StringDecoder.decode(12361);
    }

}
