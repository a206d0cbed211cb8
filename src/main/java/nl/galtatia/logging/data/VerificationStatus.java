package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

/**
 * The verdicts and reasons of the chip verification (AA, CS, DS, EAC-CA, HT), by name.
 */
@ToString
@EqualsAndHashCode
@Setter
public class VerificationStatus implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Lombok makes only setters; the capitalised field names give setters such as setAAVerdict.
     */
    private String AAVerdict;
    private String AAReason;
    private ActiveAuthenticationResult AAResult;
    private String CSVerdict;
    private String CSReason;
    /**
     * Lombok's equals and hashCode compare this array by content.
     */
    private Certificate[] certificateChain;
    private String DSVerdict;
    private String DSReason;
    private String EACCAVerdict;
    private String EACCAReason;
    private EACCAResult EACCAResult;
    private String HTVerdict;
    private String HTReason;
}
