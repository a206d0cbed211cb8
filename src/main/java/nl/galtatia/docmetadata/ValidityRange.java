package nl.galtatia.docmetadata;

import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLTaggedObject;

/**
 * The holder ages (at issue, inclusive bounds, either open) for which a document version is issued
 * with a given maximum validity. Encoded like DocumentVersion: a SEQUENCE of implicitly tagged
 * optional fields, [1] minimum age, [2] maximum age, [3] maximum validity in months.
 */
public class ValidityRange
{
    private Integer minAge;
    private Integer maxAge;
    private ValidityDuration maxValidity;

    public ValidityRange(Integer minAge, Integer maxAge, ValidityDuration maxValidity)
    {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.maxValidity = maxValidity;
    }

    /**
     * Fields may come in any order. An absent field stays null, i.e. open or unset, and a repeated
     * tag keeps its last value.
     */
    ValidityRange(ASN1Object rangeObject)
    {
        for (ASN1Encodable encodable : Asn1Util.toList(rangeObject))
        {
            ASN1TaggedObject taggedObject = ASN1TaggedObject.getInstance(encodable);
            ASN1Primitive value = taggedObject.getObject();
            switch (taggedObject.getTagNo())
            {
                case 1: minAge = Asn1Util.decodeInt(value); break;
                case 2: maxAge = Asn1Util.decodeInt(value); break;
                case 3: maxValidity = new ValidityDuration(Asn1Util.decodeInt(value)); break;
                // An unknown tag rejects the whole range rather than being skipped.
                default: throw new IllegalArgumentException("tag " + taggedObject.getTagNo());
            }
        }
    }

    ASN1Primitive toAsn1()
    {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        // Null fields are left out entirely, so decoding gives back null for them.
        if (minAge != null)
            vector.add(new DLTaggedObject(false, 1, Asn1Util.encodeInt(minAge)));
        if (maxAge != null)
            vector.add(new DLTaggedObject(false, 2, Asn1Util.encodeInt(maxAge)));
        if (maxValidity != null)
            vector.add(new DLTaggedObject(false, 3, Asn1Util.encodeInt(maxValidity.getTotalMonths())));
        return new DLSequence(vector);
    }

    public ValidityDuration getMaxValidity()
    {
        return maxValidity;
    }

    public boolean contains(int age)
    {
        // Both bounds are inclusive and null is open. For example, [18..69] contains 18 and 69 but
        // not 70, and [null..null] contains every age.
        return (minAge == null || age >= minAge) && (maxAge == null || age <= maxAge);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ValidityRange))
            return false;
        ValidityRange other = (ValidityRange) obj;
        return Objects.equals(minAge, other.minAge) && Objects.equals(maxAge, other.maxAge)
                && Objects.equals(maxValidity, other.maxValidity);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(minAge, maxAge, maxValidity);
    }

    @Override
    public String toString()
    {
        return "[" + minAge + ".." + maxAge + ": " + maxValidity + "]";
    }
}
