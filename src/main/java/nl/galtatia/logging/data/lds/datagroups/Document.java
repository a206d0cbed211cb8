/*
 * Gathers the data groups read from one document, both ICAO and EDL variants, plus an EFSOD and a
 * string of excluded NFC fields, into one serializable holder. Lombok generates setters for every
 * field, getters only for dg1 and EFSOD, and value-based equals and hashCode over all fields.
 * toString lists every field.
 */
package nl.galtatia.logging.data.lds.datagroups;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG1;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG11;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG12;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLDG5;
import nl.galtatia.logging.data.lds.datagroups.edl.EDLEFCOM;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG1;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG11;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG12;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG14;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG15;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG2;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG7;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAOEFCOM;

import strings.StringDecoder;

@Setter
@EqualsAndHashCode
public class Document implements Serializable {

    /**
     * Kept at zero, because Java serialization compares this value and a change here makes
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 0;

    @Getter
    private ICAODG1 dg1;
    /**
     * Fields without a getter are reachable only through their setters, equals, hashCode and
     * toString.
     */
    private ICAODG11 dg11;
    private ICAODG12 dg12;
    private ICAODG14 dg14;
    private ICAODG15 dg15;
    private ICAODG2 dg2;
    private ICAODG7 dg7;
    private EDLDG1 edldg1;
    private EDLDG11 edldg11;
    private EDLDG12 edldg12;
    private EDLDG5 edldg5;
    private EDLEFCOM edlEFCOM;
    private ICAOEFCOM EFCOM;
    /**
     * Plain text, whose content nothing here parses or checks.
     */
    private String excludedNfcFields;
    @Getter
    private EFSOD EFSOD;

    static {
        // Runs once at class load so the decoder registration exists before toString uses decode.
        StringDecoder.init(Document.class, 1622);
    }

    @Override
    public String toString() {
        // Goes through getDg1 and getEFSOD but reads the other fields directly, and any unset
        // field prints as "null".
        return StringDecoder.decode(28115) + getDg1() + StringDecoder.decode(28116) + dg11 + StringDecoder.decode(28117)
                + dg12 + StringDecoder.decode(28118) + dg14 + StringDecoder.decode(28119) + dg15
                + StringDecoder.decode(28120) + dg2 + StringDecoder.decode(28121) + dg7 + StringDecoder.decode(28122)
                + edldg1 + StringDecoder.decode(28123) + edldg11 + StringDecoder.decode(28124) + edldg12
                + StringDecoder.decode(28125) + edldg5 + StringDecoder.decode(28126) + edlEFCOM
                + StringDecoder.decode(28127) + EFCOM + StringDecoder.decode(28128) + excludedNfcFields
                + StringDecoder.decode(28129) + getEFSOD() + StringDecoder.decode(28130);
    }
}
