package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.Q;

/**
 * Details for a read attempt on the NFC chip.
 */
public class NFCAttempt implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * The access control priority during this attempt.
     */
    private MRTDConfiguration.AccessControlPriority accessControlPriority;

    /**
     * The extended length setting during this attempt.
     */
    private Boolean extendedLengthEnabled;

    /**
     * The moment this attempt was made.
     */
    private Long timestamp;

    static {
        Q.a(NFCAttempt.class, 1483);
    }

    /**
     * Default constructor.
     */
    public NFCAttempt() {
    }

    /**
     * Constructor.
     */
    public NFCAttempt(final MRTDConfiguration.AccessControlPriority accessControlPriority, final Boolean extendedLengthEnabled, final Long timestamp) {
        // No argument is checked, so any of the three values may be null.
        super();
        this.accessControlPriority = accessControlPriority;
        this.extendedLengthEnabled = extendedLengthEnabled;
        this.timestamp = timestamp;
    }

    /**
     * Static constructor.
     *
     * @param accessControlPriority The access control priority during this attempt.
     * @param extendedLengthEnabled The extended length setting during this attempt.
     * @param timestamp             The moment this attempt was made.
     */
    public static NFCAttempt of(MRTDConfiguration.AccessControlPriority accessControlPriority, Boolean extendedLengthEnabled, Long timestamp) {
        // This is the same as the three-argument constructor, with no validation.
        return new NFCAttempt(accessControlPriority, extendedLengthEnabled, timestamp);
    }

    /**
     * Gets the access control priority during this attempt.
     *
     * @return The access control priority during this attempt.
     */
    public MRTDConfiguration.AccessControlPriority getAccessControlPriority() {
        return accessControlPriority;
    }

    /**
     * Gets the extended length setting during this attempt.
     *
     * @return The extended length setting during this attempt.
     */
    public Boolean getExtendedLengthEnabled() {
        return extendedLengthEnabled;
    }

    /**
     * Gets the moment this attempt was made.
     *
     * @return The moment this attempt was made.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // The string is built from all three fields, so a null field prints as "null".
        return Q.a(25084) + accessControlPriority + Q.a(25085) + extendedLengthEnabled + Q.a(25086) + timestamp + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals an
        // NFCAttempt.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NFCAttempt that = (NFCAttempt) o;

        // Enum constants are singletons, so identity comparison is enough and handles null on
        // either side.
        if (accessControlPriority != that.accessControlPriority) {
            return false;
        }
        // Two null values count as equal; a null and a non-null value do not.
        if (extendedLengthEnabled != null ? !extendedLengthEnabled.equals(that.extendedLengthEnabled) : that.extendedLengthEnabled != null) {
            return false;
        }
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
    }

    @Override
    public int hashCode() {
        // This uses the same three fields as equals, with null contributing 0, so equal attempts
        // hash alike.
        int result = accessControlPriority != null ? accessControlPriority.hashCode() : 0;
        result = 31 * result + (extendedLengthEnabled != null ? extendedLengthEnabled.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }
}
