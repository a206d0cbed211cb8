/*
 * Groups status code counts into four category lists. Each list starts empty, so its getter
 * returns a non-null list unless a setter replaces it. @Data generates the accessors, equals and
 * hashCode; because List.equals depends on order, equal entries in a different order make two
 * instances unequal.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import strings.StringDecoder;

/**
 * Aggregated status code counts of the NFC communication, separated into categories for reporting.
 *
 */
@Data
public class NFCCommunicationStatusCodeCounts implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Initialized here, so a new instance can be filled through the getters without any setup.
     */
    private List<NFCCommunicationStatusCodeCount> accessControl = new ArrayList<>();
    private List<NFCCommunicationStatusCodeCount> ldsBuffering = new ArrayList<>();
    private List<NFCCommunicationStatusCodeCount> verification = new ArrayList<>();
    private List<NFCCommunicationStatusCodeCount> document = new ArrayList<>();

    static {
        // Must run before toString, which draws all of its separators from StringDecoder.
        StringDecoder.init(NFCCommunicationStatusCodeCounts.class, 1484);
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, which calls toString on each entry in order.
        return StringDecoder.decode(34406) + this.getAccessControl() + StringDecoder.decode(34407) + this.getLdsBuffering() + StringDecoder.decode(34408) + this.getVerification() + StringDecoder.decode(34409) + this.getDocument() + StringDecoder.decode(34410);
    }
}
