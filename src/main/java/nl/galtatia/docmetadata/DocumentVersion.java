/*
 * Describes one version of a document type: an optional EDL version number, first-issued and
 * invalid dates kept as strings, chip support, read location, access-control limitations in
 * general and per platform, an extended-length APDU fallback flag, and a set of age ranges with
 * maximum validity. toAsn1 writes each present field as an implicitly tagged element numbered 1 to
 * 10 inside a SEQUENCE. The ASN.1 constructor reads those tags back into a map before decoding
 * each one, so the tag numbers in both methods must stay in step. isValidFor decides whether a
 * document with given birth and expiry dates belongs to this version, and DocumentInfo uses it to
 * pick versions.
 */
package nl.galtatia.docmetadata;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import strings.StringDecoder;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLSet;
import org.bouncycastle.asn1.DLTaggedObject;

public class DocumentVersion
{
    private static final Logger logger = Logger.getLogger(StringDecoder.decode(12333));

    /**
     * -1 means absent: the nine-argument constructor passes it, toAsn1 then omits tag 1, and the
     * ASN.1 constructor sets it when tag 1 is missing.
     */
    private int edlVersionNumber;
    /**
     * Kept as text and parsed only inside isValidFor; equals compares these strings as they are,
     * and DocumentInfo's comparator parses them again.
     */
    private String firstIssuedDate;
    private String invalidDate;
    private SupportType chipSupport;
    private ReadLocationInfo readLocation;
    private AccessControlLimitationType accessControlLimitation;
    private Boolean extendedLengthApduFallbackSupported;
    /**
     * Never null after any constructor; an empty set makes isValidFor check only the first-issued
     * date.
     */
    private Set<ValidityRange> validityRanges;
    private AccessControlLimitationType accessControlLimitationIos;
    private AccessControlLimitationType accessControlLimitationAndroid;

    /**
     * Builds a version without an EDL version number by passing -1 to the full constructor.
     */
    public DocumentVersion(String firstIssuedDate, String invalidDate, SupportType chipSupport, ReadLocationInfo readLocation, AccessControlLimitationType accessControlLimitation, Boolean extendedLengthApduFallbackSupported, Set<ValidityRange> validityRanges, AccessControlLimitationType accessControlLimitationIos, AccessControlLimitationType accessControlLimitationAndroid)
    {
        this(-1, firstIssuedDate, invalidDate, chipSupport, readLocation, accessControlLimitation, extendedLengthApduFallbackSupported, validityRanges, accessControlLimitationIos, accessControlLimitationAndroid);
    }

    /**
     * Adds each field only when it is present, under an implicit context tag (the false argument),
     * so absent fields leave no element and the reader tells fields apart by tag number alone. Tag
     * 8 holds a SET of each non-null range's toAsn1() and is left out when the set is empty, which
     * decodes back to an empty set.
     */
    ASN1Primitive toAsn1()
    {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        {
            if (edlVersionNumber >= 0)
                vector.add(new DLTaggedObject(false, 1, Asn1Util.encodeInt(edlVersionNumber)));
            if (firstIssuedDate != null)
                vector.add(new DLTaggedObject(false, 2, Asn1Util.encodeString(firstIssuedDate)));
            if (invalidDate != null)
                vector.add(new DLTaggedObject(false, 3, Asn1Util.encodeString(invalidDate)));

            if (chipSupport != null)
                vector.add(new DLTaggedObject(false, 4, Asn1Util.encodeInt(chipSupport.getCode())));
            if (readLocation != null)
                vector.add(new DLTaggedObject(false, 5, Asn1Util.encodeInt(readLocation.getCode())));
            if (accessControlLimitation != null)
                vector.add(new DLTaggedObject(false, 6, Asn1Util.encodeInt(accessControlLimitation.getCode())));
            if (extendedLengthApduFallbackSupported != null)
                vector.add(new DLTaggedObject(false, 7, Asn1Util.encodeBoolean(extendedLengthApduFallbackSupported.booleanValue())));

            if (!validityRanges.isEmpty())
            {
                ASN1EncodableVector validityrangesVector = new ASN1EncodableVector();
                for (ValidityRange validityRange : validityRanges)
                {
                    if (validityRange == null)
                        continue;
                    validityrangesVector.add(validityRange.toAsn1());
                }
                vector.add(new DLTaggedObject(false, 8, new DLSet(validityrangesVector)));
            }

            if (accessControlLimitationIos != null)
                vector.add(new DLTaggedObject(false, 9, Asn1Util.encodeInt(accessControlLimitationIos.getCode())));
            if (accessControlLimitationAndroid != null)
                vector.add(new DLTaggedObject(false, 10, Asn1Util.encodeInt(accessControlLimitationAndroid.getCode())));
        }
        return new DLSequence(vector);
    }

    /**
     * Compares all ten fields. The type-valued fields are compared by reference, and the strings,
     * the Boolean and the set by equals, with null equal only to null. hashCode combines the same
     * ten fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        DocumentVersion other = (DocumentVersion) obj;
        if (accessControlLimitation != other.accessControlLimitation) return false;
        if (chipSupport != other.chipSupport) return false;
        if (edlVersionNumber != other.edlVersionNumber) return false;
        if (firstIssuedDate == null)
        {
            if (other.firstIssuedDate != null) return false;
        }
        else if (!firstIssuedDate.equals(other.firstIssuedDate)) return false;
        if (invalidDate == null)
        {
            if (other.invalidDate != null) return false;
        }
        else if (!invalidDate.equals(other.invalidDate)) return false;
        if (extendedLengthApduFallbackSupported == null)
        {
            if (other.extendedLengthApduFallbackSupported != null) return false;
        }
        else if (!extendedLengthApduFallbackSupported.equals(other.extendedLengthApduFallbackSupported))
            return false;
        if (readLocation != other.readLocation) return false;
        if (validityRanges == null)
        {
            if (other.validityRanges != null) return false;
        }
        else if (!validityRanges.equals(other.validityRanges)) return false;
        if (accessControlLimitationIos != other.accessControlLimitationIos) return false;
        if (accessControlLimitationAndroid != other.accessControlLimitationAndroid) return false;
        return true;
    }

    @Deprecated
    public AccessControlLimitationType getAccessControlLimitation()
    {
        return accessControlLimitation;
    }

    public AccessControlLimitationType getAccessControlLimitationAndroid()
    {
        return accessControlLimitationAndroid;
    }

    public AccessControlLimitationType getAccessControlLimitationIOS()
    {
        return accessControlLimitationIos;
    }

    public SupportType getChipSupport()
    {
        return chipSupport;
    }

    public int getEDLVersionNumber()
    {
        return edlVersionNumber;
    }

    public String getFirstIssuedDate()
    {
        return firstIssuedDate;
    }

    public String getInvalidDate()
    {
        return invalidDate;
    }

    public ReadLocationInfo getReadLocation()
    {
        return readLocation;
    }

    public Set<ValidityRange> getValidity()
    {
        return validityRanges;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accessControlLimitation == null) ? 0 : accessControlLimitation.hashCode());
        result = prime * result + ((chipSupport == null) ? 0 : chipSupport.hashCode());
        result = prime * result + edlVersionNumber;
        result = prime * result + ((firstIssuedDate == null) ? 0 : firstIssuedDate.hashCode());
        result = prime * result + ((invalidDate == null) ? 0 : invalidDate.hashCode());
        result = prime * result + ((extendedLengthApduFallbackSupported == null) ? 0 :
                extendedLengthApduFallbackSupported.hashCode());
        result = prime * result + ((readLocation == null) ? 0 : readLocation.hashCode());
        result = prime * result + ((validityRanges == null) ? 0 : validityRanges.hashCode());
        result = prime * result + ((accessControlLimitationIos == null) ? 0 :
                accessControlLimitationIos.hashCode());
        result = prime * result + ((accessControlLimitationAndroid == null) ? 0 :
                accessControlLimitationAndroid.hashCode());
        return result;
    }

    public Boolean isExtendedLengthAPDUFallbackSupported()
    {
        return extendedLengthApduFallbackSupported;
    }

    /**
     * Checks if this document version is valid, given the validity ranges and the provided dates.
     *
     * @param dateOfBirth  date of birth
     * @param dateOfExpiry date of expiry
     * @return true if the document version is valid for the given dates
     */
    public boolean isValidFor(Date dateOfBirth, Date dateOfExpiry)
    {
        // A new SimpleDateFormat is built on each call, with a pattern from StringDecoder. A
        // firstIssuedDate that fails to parse becomes null and then sets no lower bound.
        final SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(12337));
        final Set<ValidityRange> validityRanges = getValidity();
        Date validFrom = firstIssuedDate == null ? null : parseDate(sdf, firstIssuedDate, StringDecoder.decode(12338));

        // Without age ranges only the issue date matters: the version matches when either date is
        // unknown, and otherwise only when the expiry falls strictly after validFrom.
        if (validityRanges.isEmpty())
        {
            if (dateOfExpiry == null || validFrom == null)
                return true;
            return dateOfExpiry.after(validFrom);
        }

        // With age ranges both dates are required, because the age is derived from them.
        if (dateOfBirth == null || dateOfExpiry == null)
        {
            return false;
        }

        final Calendar dobCal = Calendar.getInstance();
        dobCal.setTime(dateOfBirth);
        // An invalidDate that fails to parse becomes null and then sets no upper bound.
        Date expirationDate = invalidDate == null ? null : parseDate(sdf, invalidDate, StringDecoder.decode(12339));
        // Ranges are tried in the set's iteration order, and the first one that contains the
        // computed age decides the result; when none contains it, the loop ends and the method
        // returns false.
        for (ValidityRange validityRange : validityRanges)
        {
            final ValidityDuration duration = validityRange.getMaxValidity();
            // A range without a maximum validity subtracts 0 months, so validTill is then the
            // expiry date itself.
            int months = duration == null ? 0 : duration.getTotalMonths();
            final Calendar validTill = Calendar.getInstance();
            validTill.setTime(dateOfExpiry);
            // validTill is the issue date the document would have had if it had been issued with
            // this range's full validity, for example expiry minus 120 months.
            validTill.add(Calendar.MONTH, -months);    //minus months

            // Age in whole years at validTill is the year difference, minus one when the birthday
            // (month first, then day) falls later in the year than validTill. For example, with
            // validTill in month 3 and a birthday in month 6 of a year twenty years earlier, the
            // age is 19.
            int age = validTill.get(Calendar.YEAR) - dobCal.get(Calendar.YEAR);
            if ((dobCal.get(Calendar.MONTH) > validTill.get(Calendar.MONTH)) ||
                    (dobCal.get(Calendar.MONTH) == validTill.get(Calendar.MONTH) &&
                            dobCal.get(Calendar.DAY_OF_MONTH) > validTill.get(Calendar.DAY_OF_MONTH)))
            {
                age--;
            }
            if (validityRange.contains(age))
            {
                final Date wouldExpire = validTill.getTime();
                // The estimated issue date must not precede validFrom. When invalidDate is known,
                // the estimated date must also fall strictly before it, so a date equal to
                // invalidDate already rejects the version.
                if ((validFrom != null) && wouldExpire.before(validFrom))
                    return false;
                return (expirationDate == null) ||
                        ((!wouldExpire.equals(expirationDate)) && (!wouldExpire.after(expirationDate)));
            }
        }
        return false;
    }

    /**
     * Lists every field with labels from StringDecoder, printing a decoded placeholder string in
     * place of a null date.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        //@formatter:off
        sb.append(StringDecoder.decode(12340))
          .append(StringDecoder.decode(12341)).append(edlVersionNumber).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12343)).append(firstIssuedDate == null ? StringDecoder.decode(12344) : firstIssuedDate).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12345)).append(invalidDate == null ? StringDecoder.decode(12344) : invalidDate).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12346)).append(chipSupport).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12347)).append(readLocation).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12348)).append(accessControlLimitation).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12349)).append(extendedLengthApduFallbackSupported).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12350)).append(validityRanges).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12351)).append(accessControlLimitationIos).append(StringDecoder.decode(12342))
          .append(StringDecoder.decode(12352)).append(accessControlLimitationAndroid).append(StringDecoder.decode(12353));
          //@formatter:on

        return sb.toString();
    }

    /**
     * Stores the fields as given, except that the validity set becomes an empty set when null and
     * is otherwise wrapped as unmodifiable; no date is parsed or checked here.
     */
    public DocumentVersion(int edlVersionNumber, String firstIssuedDate, String invalidDate, SupportType chipSupport, ReadLocationInfo readLocation, AccessControlLimitationType accessControlLimitation, Boolean extendedLengthApduFallbackSupported, Set<ValidityRange> validityRanges, AccessControlLimitationType accessControlLimitationIos, AccessControlLimitationType accessControlLimitationAndroid)
    {
        this.edlVersionNumber = edlVersionNumber;
        this.firstIssuedDate = firstIssuedDate;
        this.invalidDate = invalidDate;
        this.chipSupport = chipSupport;
        this.readLocation = readLocation;
        this.accessControlLimitation = accessControlLimitation;
        this.extendedLengthApduFallbackSupported = extendedLengthApduFallbackSupported;
        this.validityRanges = validityRanges == null ? Collections.<ValidityRange>emptySet() : Collections.unmodifiableSet(validityRanges);
        this.accessControlLimitationIos = accessControlLimitationIos;
        this.accessControlLimitationAndroid = accessControlLimitationAndroid;
    }

    /**
     * Reuses an ASN1InputStream or wraps the stream, decodes only the first object, and leaves the
     * stream open.
     */
    public DocumentVersion(InputStream infoInput) throws IOException
    {
        this((infoInput instanceof ASN1InputStream ? (ASN1InputStream) infoInput : new ASN1InputStream(infoInput)).readObject());
    }

    /**
     * Accepts the elements in any order because tagged elements are stored by tag number. A
     * repeated tag keeps the last element, and tags outside 1 to 10 are stored but never read.
     */
    DocumentVersion(ASN1Object infoObject)
    {

        Iterator<ASN1Encodable> it = ((ASN1Sequence) infoObject).iterator();

        Map<Integer, ASN1Primitive> patchwork = new HashMap<Integer, ASN1Primitive>();

        while (it.hasNext())
        {
            ASN1Encodable encodable = it.next();

            if (encodable instanceof ASN1TaggedObject)
            {
                ASN1TaggedObject taggedObject = ASN1TaggedObject.getInstance(encodable);
                int tagNo = taggedObject.getTagNo();

                // The class check matters: only a context-specific tag 8 is rebuilt as a SET that
                // parseValidityRanges can walk, while a tag 8 of another class takes the other
                // branch.
                if (tagNo == 8 && taggedObject.getTagClass() == BERTags.CONTEXT_SPECIFIC)
                {
                    // The validity ranges are read as an implicitly tagged SET.
                    ASN1Primitive broken = taggedObject.getBaseUniversal(false, BERTags.SET);
                    patchwork.put(tagNo, broken);
                }
                else
                {
                    // unbroken version

                    ASN1Primitive theOctetString = taggedObject.getObject();
                    // Every other tagged field stores its inner object, which is later decoded by
                    // Asn1Util or, for tag 1, cast to an octet string.
                    patchwork.put(taggedObject.getTagNo(), theOctetString);
                }
            }
            else if (encodable instanceof ASN1Set)
            {
                // An untagged SET holds the validity ranges.
                logger.warning(StringDecoder.decode(12334));
                // The untagged form is still accepted but logged as a warning, and a tag 8
                // element, if also present, replaces what it yields.
                validityRanges = parseValidityRanges((ASN1Set) encodable);
            }
            else
            {
                // Any element that is neither tagged nor a SET rejects the whole entry, and its
                // class name goes into the message.
                throw new IllegalArgumentException(StringDecoder.decode(12335) + encodable.getClass().getCanonicalName());
            }
        }

        if (patchwork.get(1) != null)
        {
            byte[] octets = ((ASN1OctetString) patchwork.get(1)).getOctets();
            // Only the first content octet is read, as an unsigned value, so the number lies in 0
            // to 255; content octets 0x05 give 5. An empty octet string throws here.
            edlVersionNumber = octets[0] & 0xFF;
        }
        else
        {
            // A missing tag 1 gives -1, the same marker the nine-argument constructor uses, so
            // re-encoding omits the tag again.
            edlVersionNumber = -1;
        }

        if (patchwork.get(2) != null)
        {
            firstIssuedDate = Asn1Util.decodeString(patchwork.get(2));
        }

        if (patchwork.get(3) != null)
        {
            invalidDate = Asn1Util.decodeString(patchwork.get(3));
        }

        if (patchwork.get(4) != null)
        {
            final int typeInt = Asn1Util.decodeInt(patchwork.get(4));
            // The numeric code is mapped through the type's getInstance; tags 5, 6, 9 and 10 are
            // decoded the same way.
            chipSupport = SupportType.getInstance(typeInt);
        }

        if (patchwork.get(5) != null)
        {
            final int code = Asn1Util.decodeInt(patchwork.get(5));
            readLocation = ReadLocationInfo.getInstance(code);
        }

        if (patchwork.get(6) != null)
        {
            final int code = Asn1Util.decodeInt(patchwork.get(6));
            accessControlLimitation = AccessControlLimitationType.getInstance(code);
        }

        if (patchwork.get(7) != null)
        {
            extendedLengthApduFallbackSupported = Asn1Util.decodeBoolean(patchwork.get(7));
        }

        // Tag 8 wins over an untagged SET seen earlier, and a warning records that both forms were
        // present.
        if (patchwork.get(8) != null)
        {
            if (validityRanges != null)
            {
                logger.warning(StringDecoder.decode(12336));
            }
            validityRanges = parseValidityRanges((ASN1Object) patchwork.get(8));
        }
        // When neither form is present the set is empty, which matches what the public
        // constructors store for null.
        if (validityRanges == null)
        {
            validityRanges = Collections.emptySet();
        }

        if (patchwork.get(9) != null)
        {
            final int code = Asn1Util.decodeInt(patchwork.get(9));
            accessControlLimitationIos = AccessControlLimitationType.getInstance(code);
        }

        if (patchwork.get(10) != null)
        {
            final int code = Asn1Util.decodeInt(patchwork.get(10));
            accessControlLimitationAndroid = AccessControlLimitationType.getInstance(code);
        }
    }

    /**
     * Parses a validity ranges object as containing a list of validityranges.
     */
    private static Set<ValidityRange> parseValidityRanges(ASN1Object validityrangesObject)
    {
        // Asn1Util.toList turns the object into its list of elements, each of which is decoded as
        // one ValidityRange; equal ranges collapse in the HashSet.
        final List<ASN1Encodable> objects = Asn1Util.toList(validityrangesObject);
        final Set<ValidityRange> validityRanges = new HashSet<ValidityRange>();
        for (ASN1Encodable encodable : objects)
        {
            validityRanges.add(new ValidityRange((ASN1Object) encodable));
        }
        return validityRanges;
    }

    /**
     * Parses a date; logs a warning starting with the given prefix and returns null when it cannot be parsed.
     */
    private static Date parseDate(DateFormat format, String value, String warningPrefix)
    {
        try
        {
            return format.parse(value);
        }
        catch (ParseException e)
        {
            // The unparsed value is appended to the prefix, so the log shows which string failed,
            // and callers treat the null result as an absent bound rather than as an error.
            logger.warning(warningPrefix + value);
            return null;
        }
    }
}
