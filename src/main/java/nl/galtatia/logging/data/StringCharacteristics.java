/*
 * Holds nullable flags, a count and two text fields that summarise a string value, with Lombok
 * generating the getters, setters, equals and hashCode. The static block runs once, when the class
 * is initialized, so registration always comes before any call to toString.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.Data;
import strings.StringDecoder;

/**
 * Summary characteristics of a string value.
 */
@Data
public class StringCharacteristics implements Serializable {
    /**
     * A fixed serialVersionUID keeps the version check unchanged across recompiles, so any field
     * changes must stay compatible by hand.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Boxed types let each field stay null until set, and toString then prints null rather than a
     * default value.
     */
    private Boolean allAlphaNummeric;
    private Boolean allDefinedCodePoints;
    private Boolean allLetterCharactersAreUpperCase;
    private Boolean allMRZ;
    private Boolean allUpperLowerCaseAZ;
    private Boolean containsAllASCII;
    private Boolean containsDiacritics;
    private Boolean containsMRZFiller;
    private Boolean containsWhitespace;
    private Integer count;
    private Boolean present;
    /**
     * Lombok capitalises this name into getUnicodeBlocks, which toString calls.
     */
    private String UnicodeBlocks;
    private String unicodeScripts;

    static {
        // registers this class with the string decoder
        StringDecoder.register(StringCharacteristics.class, 1303);
    }

    @Override
    public String toString() {
        // Getter values are joined between decoded fragments in declaration order, and
        // concatenation turns nulls into text instead of throwing.
        return StringDecoder.decode(3741) + getAllAlphaNummeric() + StringDecoder.decode(3742) + getAllDefinedCodePoints()
                + StringDecoder.decode(3743) + getAllLetterCharactersAreUpperCase() + StringDecoder.decode(3744) + getAllMRZ()
                + StringDecoder.decode(3745) + getAllUpperLowerCaseAZ() + StringDecoder.decode(3746) + getContainsAllASCII()
                + StringDecoder.decode(3747) + getContainsDiacritics() + StringDecoder.decode(3748) + getContainsMRZFiller()
                + StringDecoder.decode(3749) + getContainsWhitespace() + StringDecoder.decode(3750) + getCount()
                + StringDecoder.decode(3751) + getPresent() + StringDecoder.decode(3752) + getUnicodeBlocks()
                + StringDecoder.decode(3753) + getUnicodeScripts() + StringDecoder.decode(3754);
    }
}
