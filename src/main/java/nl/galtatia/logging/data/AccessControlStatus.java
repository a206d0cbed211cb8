package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

import strings.StringDecoder;

/**
 * The results of BAC and PACE.
 */
@ToString
@EqualsAndHashCode
@Setter
public class AccessControlStatus implements Serializable {
    /**
     * The serialized form is fixed at version 0; changing the fields breaks reading previously
     * serialized objects.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Did BAC succeed?
     */
    private String BACVerdict;
    /**
     * Reason for the BAC verdict.
     */
    private String BACReason;
    /**
     * Did PACE succeed?
     */
    private String PACEVerdict;
    /**
     * Reason for PACE verdict
     */
    private String PACEReason;
    /**
     * When PACE was used for trying to read the eMRTD, this field is filled
     * with the PACE algorithm.
     */
    private String usedPACEAlgorithmOID;
    /**
     * Set together with the PACE algorithm and left null when PACE was not used.
     */
    private Integer usedPACEDomainParametersID;
    /**
     * The credential types used.
     */
    private String[] credentialTypesUsed;

    static {
        // Registers this class with the string decoder when the class loads, before any instance
        // is used.
        StringDecoder.initialize(AccessControlStatus.class, 1485);
    }
}
