package nl.galtatia.docmetadata;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.util.BigIntegers;

/**
 * Encodes the metadata DB's plain values. Fields are implicitly tagged, so a decoder also gets a
 * value back as the OCTET STRING of its content octets.
 */
final class Asn1Util
{
    private Asn1Util()
    {
    }

    /** Non-negative codes as unsigned big-endian octets (one octet up to 255). */
    static ASN1Primitive encodeInt(int value)
    {
        // For example, 300 gives the octets 0x01 0x2C, which decodeInt reads back as 300.
        return new DEROctetString(BigIntegers.asUnsignedByteArray(BigInteger.valueOf(value)));
    }

    static int decodeInt(ASN1Encodable encodable)
    {
        ASN1Primitive primitive = encodable.toASN1Primitive();
        // An explicit INTEGER is accepted too; intValueExact throws when the value does not fit an
        // int.
        if (primitive instanceof ASN1Integer)
            return ((ASN1Integer) primitive).intValueExact();
        // Octets are read as unsigned, matching encodeInt. More than four octets are cut to the
        // low 32 bits.
        return new BigInteger(1, ((ASN1OctetString) primitive).getOctets()).intValue();
    }

    static ASN1Primitive encodeLong(long value)
    {
        return new ASN1Integer(value);
    }

    static long decodeLong(ASN1Encodable encodable)
    {
        ASN1Primitive primitive = encodable.toASN1Primitive();
        if (primitive instanceof ASN1Integer)
            return ((ASN1Integer) primitive).longValueExact();
        // An implicitly tagged INTEGER keeps its two's complement content, so the octets are read
        // as signed. For example, 0xFF gives -1.
        return new BigInteger(((ASN1OctetString) primitive).getOctets()).longValue();
    }

    static ASN1Primitive encodeString(String value)
    {
        return new DERUTF8String(value);
    }

    static String decodeString(ASN1Encodable encodable)
    {
        ASN1Primitive primitive = encodable.toASN1Primitive();
        if (primitive instanceof ASN1String)
            return ((ASN1String) primitive).getString();
        // Implicit tagging hides the string type, so the content octets are taken as UTF-8,
        // matching encodeString.
        return new String(((ASN1OctetString) primitive).getOctets(), StandardCharsets.UTF_8);
    }

    static ASN1Primitive encodeBoolean(boolean value)
    {
        return ASN1Boolean.getInstance(value);
    }

    static boolean decodeBoolean(ASN1Encodable encodable)
    {
        ASN1Primitive primitive = encodable.toASN1Primitive();
        if (primitive instanceof ASN1Boolean)
            return ((ASN1Boolean) primitive).isTrue();
        byte[] octets = ((ASN1OctetString) primitive).getOctets();
        // Empty content reads as false; any non-zero first octet reads as true.
        return octets.length > 0 && octets[0] != 0;
    }

    /** The elements of a SEQUENCE or SET. */
    static List<ASN1Encodable> toList(ASN1Object object)
    {
        ASN1Primitive primitive = object.toASN1Primitive();
        // Anything that is neither a SET nor a SEQUENCE fails the cast.
        ASN1Encodable[] elements = primitive instanceof ASN1Set
                ? ((ASN1Set) primitive).toArray() : ((ASN1Sequence) primitive).toArray();
        List<ASN1Encodable> list = new ArrayList<ASN1Encodable>(elements.length);
        for (ASN1Encodable element : elements)
            list.add(element);
        return list;
    }
}
