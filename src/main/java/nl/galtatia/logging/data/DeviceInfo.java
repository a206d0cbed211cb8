/*
 * Mutable holder of the reading device's capabilities. It starts from the implicit no-argument
 * constructor and is filled field by field through Lombok setters. It is read back only through
 * toString and the field-based equals and hashCode.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import strings.StringDecoder;

@Setter
@EqualsAndHashCode
public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 0L;

    private String brand;
    private Boolean extendedLengthApduSupported;
    private String manufacturer;
    private Integer maxTransceiveLength;
    private String model;
    private String OSVersion;
    private String platform;
    private Boolean canReadNFC;

    static {
        StringDecoder.register(DeviceInfo.class, 899);
    }

    @Override
    public String toString() {
        // Any field never set prints as "null", since every field is a String or a wrapper type
        // that starts out null.
        return StringDecoder.decode(602) + brand + StringDecoder.decode(603) + extendedLengthApduSupported
                + StringDecoder.decode(604) + manufacturer + StringDecoder.decode(605) + maxTransceiveLength
                + StringDecoder.decode(606) + model + StringDecoder.decode(607) + OSVersion
                + StringDecoder.decode(608) + platform + StringDecoder.decode(609) + canReadNFC
                + StringDecoder.decode(610);
    }
}
