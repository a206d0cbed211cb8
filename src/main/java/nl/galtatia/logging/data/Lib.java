/*
 * Collects library version strings, a mobile country code and three nested configuration objects
 * into one serializable, comparable record. Each configuration starts as a fresh instance, so its
 * getter returns a non-null object unless a setter stores null.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import strings.StringDecoder;

@EqualsAndHashCode
public class Lib implements Serializable {
    private final static long serialVersionUID = 0;

    @Setter
    private String coreVersion;

    @Setter
    private String mobileCountryCode;

    @Getter
    @Setter
    private MRTDConfiguration MRTDConfiguration = new MRTDConfiguration();

    @Setter
    private String NFCVersion;

    @Setter
    @Getter
    private OCRConfiguration OCRConfiguration = new OCRConfiguration();

    @Setter
    @Getter
    private MRTDConfigurationPreferences MRTDConfigurationPreferences = new MRTDConfigurationPreferences();

    @Setter
    private String OCRVersion;

    @Setter
    private String OCRModelVersion;

    // Registers this class with the string decoder
    static {
        StringDecoder.register(Lib.class, 1189);
    }

    @Override
    public String toString() {
        // Version and code fields have setters only, so they are read directly here, while the
        // configuration objects are read through their getters.
        return StringDecoder.decode(10329) + coreVersion + StringDecoder.decode(10330) + mobileCountryCode
                + StringDecoder.decode(10331) + getMRTDConfiguration() + StringDecoder.decode(10332) + NFCVersion
                + StringDecoder.decode(10333) + getOCRConfiguration() + StringDecoder.decode(10334)
                + getMRTDConfigurationPreferences() + StringDecoder.decode(10335) + OCRVersion
                + StringDecoder.decode(10336) + OCRModelVersion + StringDecoder.decode(10337);
    }
}
