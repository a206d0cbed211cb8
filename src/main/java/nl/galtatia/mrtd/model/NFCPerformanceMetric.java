package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.Q;

/**
 * Performance metric per stage (accessControl, ldsBuffering, verification, document).
 */
public class NFCPerformanceMetric implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * The number of APDU events in this stage.
     */
    private int apduEventCount;

    /**
     * The number of bytes received in this stage.
     */
    private int bytesReceived;

    /**
     * The number of bytes sent in this stage.
     */
    private int bytesSent;

    /**
     * The duration of this stage.
     */
    private int duration;

    /**
     * The maximum command APDU size for this stage.
     */
    private int maxCommandAPDUSize;

    /**
     * The maximum response APDU size for this stage.
     */
    private int maxResponseAPDUSize;

    /**
     * The reader status.
     */
    private String readerStatus;

    static {
        Q.a(NFCPerformanceMetric.class, 1722);
    }

    /**
     * Constructor.
     */
    protected NFCPerformanceMetric() {
        // Every number starts at 0 and readerStatus starts as null until the fields are filled.
        super();
    }

    /**
     * Static constructor for creating a new NFCPerformanceMetric.
     *
     * @param apduEventCount      the number of APDU events in this stage
     * @param bytesReceived       the number of bytes received in this stage
     * @param bytesSent           the number of bytes sent in this stage
     * @param duration            the duration of this stage
     * @param maxCommandAPDUSize  the maximum command APDU size for this stage
     * @param maxResponseAPDUSize the maximum response APDU size for this stage
     * @param readerStatus        the reader status
     * @return the new NFCPerformanceMetric
     */
    public static NFCPerformanceMetric of(final int apduEventCount, final int bytesReceived, final int bytesSent, final int duration, final int maxCommandAPDUSize, final int maxResponseAPDUSize, final String readerStatus) {
        // None of the values are checked, so negative counts or sizes and a null status are stored
        // as given.
        return new NFCPerformanceMetric(apduEventCount, bytesReceived, bytesSent, duration, maxCommandAPDUSize, maxResponseAPDUSize, readerStatus);
    }

    /**
     * Gets the number of APDU events in this stage.
     *
     * @return the number of APDU events in this stage.
     */
    public int getApduEventCount() {
        return apduEventCount;
    }

    /**
     * Gets the number of bytes received in this stage.
     *
     * @return the number of bytes received in this stage.
     */
    public int getBytesReceived() {
        return bytesReceived;
    }

    /**
     * Gets the number of bytes sent in this stage.
     *
     * @return the number of bytes sent in this stage.
     */
    public int getBytesSent() {
        return bytesSent;
    }

    /**
     * Gets the duration of this stage.
     *
     * @return the duration of this stage.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Gets the maximum command APDU size for this stage.
     *
     * @return the maximum command APDU size for this stage.
     */
    public int getMaxCommandAPDUSize() {
        return maxCommandAPDUSize;
    }

    /**
     * Gets the maximum response APDU size for this stage.
     *
     * @return the maximum response APDU size for this stage.
     */
    public int getMaxResponseAPDUSize() {
        return maxResponseAPDUSize;
    }

    /**
     * Gets the reader status.
     *
     * @return the reader status
     */
    public String getReaderStatus() {
        return readerStatus;
    }

    /**
     * The constructor is private, so outside the package new metrics with values come only from
     * of().
     */
    private NFCPerformanceMetric(final int apduEventCount, final int bytesReceived, final int bytesSent, final int duration, final int maxCommandAPDUSize, final int maxResponseAPDUSize, final String readerStatus) {
        super();
        this.apduEventCount = apduEventCount;
        this.bytesReceived = bytesReceived;
        this.bytesSent = bytesSent;
        this.duration = duration;
        this.maxCommandAPDUSize = maxCommandAPDUSize;
        this.maxResponseAPDUSize = maxResponseAPDUSize;
        this.readerStatus = readerStatus;
    }
}
