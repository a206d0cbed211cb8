package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import strings.StringDecoder;

/**
 * The DocumentMetadata object contains (sensitive) meta information for document processing
 */
@Setter
@EqualsAndHashCode
public class DocumentMetadata implements Serializable {
    /**
     * Changing this value stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 0L;

    /**
     * NFC chip support of the document.
     */
    private String nfcChipSupport;

    /**
     * Location of the NFC chip on the document.
     */
    private String nfcReadLocation;

    /**
     * Access control limitations of the document.
     */
    private String accessControlLimitation;

    /**
     * Whether the document supports a fallback for extended length APDUs.
     */
    private Boolean extendedLengthAPDUFallbackSupport;

    /**
     * This element conveys information about the source or type of the scanned document.
     */
    private String source;

    /**
     * Creation timestamp of this metadata.
     */
    private Long creationTimestamp;

    static {
        StringDecoder.register(DocumentMetadata.class, 1505);
    }

    /**
     * There are no getters, so these fields are read only through equals, hashCode and toString.
     */
    @Override
    public String toString() {
        // Every field, including the sensitive ones the class describes, appears in this string.
        // Null fields print as "null".
        return StringDecoder.decode(13919) + nfcChipSupport + StringDecoder.decode(13920) + nfcReadLocation
                + StringDecoder.decode(13921) + accessControlLimitation + StringDecoder.decode(13922)
                + extendedLengthAPDUFallbackSupport + StringDecoder.decode(13923) + source
                + StringDecoder.decode(13924) + creationTimestamp + StringDecoder.decode(13925);
    }

}
