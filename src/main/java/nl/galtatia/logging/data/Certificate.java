/*
 * Holds a certificate's details for logging. Instances are created only through the static
 * factory, which passes all nine values to the private Lombok constructor. With no getters or
 * setters, the values are read back only through toString, equals and hashCode.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import strings.StringDecoder;

/**
 * Private so that of(...) is the only way to create an instance. The argument order must match the
 * order of the field declarations below.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
public class Certificate implements Serializable {
    private static final long serialVersionUID = 0L;

    private String className;
    private String issuerDN;
    private Date notAfter;
    private Date notBefore;
    private String serialNumber;
    private String signatureAlgorithm;
    private String subjectDN;
    private Integer version;
    private Boolean X509Certificate;

    static {
        // Runs once when the class is initialised, so the registration happens before toString can
        // run on any instance.
        StringDecoder.register(Certificate.class, 1595);
    }

    public static Certificate of(String className, String issuerDN, Date notAfter, Date notBefore, String serialNumber,
                                 String signatureAlgorithm, String subjectDN, Integer version, Boolean x509Certificate) {
        return new Certificate(className, issuerDN, notAfter, notBefore, serialNumber, signatureAlgorithm, subjectDN, version, x509Certificate);
    }

    @Override
    public String toString() {
        // Interleaves decoded text fragments with each field. Null fields print as "null", and
        // dates use Date.toString.
        return StringDecoder.decode(36690) + className + StringDecoder.decode(36691) + issuerDN
                + StringDecoder.decode(36692) + notAfter + StringDecoder.decode(36693) + notBefore
                + StringDecoder.decode(36694) + serialNumber + StringDecoder.decode(36695) + signatureAlgorithm
                + StringDecoder.decode(36696) + subjectDN + StringDecoder.decode(36697) + version
                + StringDecoder.decode(36698) + X509Certificate + StringDecoder.decode(36699);
    }
}
