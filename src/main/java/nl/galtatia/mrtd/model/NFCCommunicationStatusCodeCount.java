package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.Q;

/**
 * Contains the count for a status code.
 */
public class NFCCommunicationStatusCodeCount implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * The count for a status code.
     */
    private int count;

    /**
     * A status code.
     */
    private String statusCode;

    static {
        Q.a(NFCCommunicationStatusCodeCount.class, 1613);
    }

    /**
     * Constructor.
     *
     * @param statusCode The status code to count
     * @param count      The count for the status code
     */
    protected NFCCommunicationStatusCodeCount(final String statusCode, final int count) {
        // There is no validation here; only of() trims and rejects input.
        super();
        this.statusCode = statusCode;
        this.count = count;
    }

    /**
     * Static constructor for creating a new NFCCommunicationStatusCodeCount.
     *
     * @param statusCode the status code to count
     * @param count      the count, must be 1 or higher to return a non-null result
     * @return a new NFCCommunicationStatusCodeCount, or null if there's no status code available or the count is less than 1
     */
    public static NFCCommunicationStatusCodeCount of(final String statusCode, final int count) {
        // of() returns null rather than throwing, so callers must check the result before adding
        // it to a list.
        if (statusCode == null) {
            return null;
        }
        // Zero and negative counts are rejected, so each stored entry has occurred at least once.
        if (count < 1) {
            return null;
        }
        // The stored code is trimmed, so " abc " becomes "abc"; a code of only whitespace is
        // rejected below.
        final String cleanStatusCode = statusCode.trim();
        if (cleanStatusCode.isEmpty()) {
            return null;
        }
        return new NFCCommunicationStatusCodeCount(cleanStatusCode, count);
    }

    /**
     * Gets the count for a status code.
     *
     * @return the count for a status code.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets the status code.
     *
     * @return the status code
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the count for a status code.
     *
     * @param count the count for a status code
     */
    public void setCount(final int count) {
        // The setters skip the checks in of(), so a count below 1 or a null code can still be set
        // here.
        this.count = count;
    }

    /**
     * Sets the status code.
     *
     * @param statusCode the status code.
     */
    public void setStatusCode(final String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The no-argument form starts with a preset status code instead of null, and count stays 0.
     */
    public NFCCommunicationStatusCodeCount() {
        super();
        statusCode = Q.a(4600);
    }
}
