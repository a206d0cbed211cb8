/*
 * Records one NFC attempt as four values fixed at creation through the static of() factory, since
 * the constructor is private. resumeAttempts is not final, but nothing in this class reassigns it.
 * Equality and hashing are generated over all four fields, so two attempts with the same values
 * are equal. toString joins the fields with fragments from StringDecoder.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import strings.StringDecoder;

@EqualsAndHashCode
public class NFCAttempt implements Serializable {

    private static final long serialVersionUID = 0L;

    private final String accessControlPriority;
    private final Boolean extendedLengthEnabled;
    private final Long timestamp;
    private Integer resumeAttempts;

    static {
        // Registers this class with StringDecoder, which toString relies on.
        StringDecoder.init(NFCAttempt.class, 1145);
    }

    private NFCAttempt(final String accessControlPriority, final Boolean extendedLengthEnabled, final Long timestamp, final Integer resumeAttempts) {
        this.accessControlPriority = accessControlPriority;
        this.extendedLengthEnabled = extendedLengthEnabled;
        this.timestamp = timestamp;
        this.resumeAttempts = resumeAttempts;
    }

    /**
     * Passes all arguments through unchanged; nulls are accepted and nothing is validated.
     */
    public static NFCAttempt of(final String accessControlPriority, final Boolean extendedLengthEnabled, final Long timestamp, final Integer resumeAttempts) {
        return new NFCAttempt(accessControlPriority, extendedLengthEnabled, timestamp, resumeAttempts);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(7827) + this.accessControlPriority + StringDecoder.decode(7828) + this.extendedLengthEnabled + StringDecoder.decode(7829) + this.timestamp + StringDecoder.decode(7830) + this.resumeAttempts + StringDecoder.decode(7831);
    }
}
