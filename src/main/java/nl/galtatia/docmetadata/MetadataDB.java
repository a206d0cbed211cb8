/*
 * Holds the whole metadata database, a creation timestamp plus a list of DocumentInfo entries, and
 * converts it to and from ASN.1. A lookup first selects the entries whose document code and issuer
 * match the MRZ values. It then asks each of them, in list order, for its newest version, either
 * by EDL version number or by the MRZ birth and expiry dates, and the first entry that yields a
 * version supplies the result. Decoding accepts layouts with and without a timestamp, and a
 * missing timestamp is stored as -1.
 */
package nl.galtatia.docmetadata;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.mrtd.InterpreterUtil;

import strings.StringDecoder;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DLSequence;

public class MetadataDB
{
    private static final Logger logger = Logger.getLogger(StringDecoder.decode(817));

    private final List<DocumentInfo> documentInfos;
    /**
     * -1 when the decoded database had no timestamp; toString then prints a placeholder instead of
     * the number.
     */
    private final long creationTimeStamp;

    public MetadataDB(long creationTimeStamp, List<DocumentInfo> documentInfos)
    {
        this.creationTimeStamp = creationTimeStamp;
        this.documentInfos = Collections.unmodifiableList(documentInfos);
    }

    /**
     * Writes SEQUENCE { timestamp, SEQUENCE of each non-null entry's toAsn1() }, so the output
     * always takes the timestamped layout, even when creationTimeStamp is -1.
     */
    ASN1Primitive toAsn1()
    {
        ASN1EncodableVector infos = new ASN1EncodableVector(documentInfos.size());
        //@formatter:off
        {
            for (DocumentInfo info : documentInfos)
            {
                if (info == null) continue;
                infos.add(info.toAsn1());
            }
        }
        ASN1EncodableVector dbToplevelVector = new ASN1EncodableVector(2);
        {
            dbToplevelVector.add(Asn1Util.encodeLong(creationTimeStamp));
            dbToplevelVector.add(new DLSequence(infos));
        }
        //@formatter:on
        return new DLSequence(dbToplevelVector);
    }

    public long getCreationTimeStamp()
    {
        return creationTimeStamp;
    }

    public List<DocumentInfo> getDocumentInfos()
    {
        return Collections.unmodifiableList(documentInfos);
    }

    public DocumentVersion getDocumentVersion(String documentCode, String issuingCountryCode, String dateOfBirth, String dateOfExpiry)
    {
        // Passing -1 selects the date-based lookup in findDocumentVersion.
        return findDocumentVersion(documentCode, issuingCountryCode, dateOfBirth, dateOfExpiry, -1);
    }

    public byte[] getEncoded()
    {
        //@formatter:off
        try
        {
            // Encodes with the encoding named by the decoded string and rethrows an IOException
            // unchecked.
            return toAsn1().getEncoded(StringDecoder.decode(822));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(StringDecoder.decode(823), e);
        }
        //@formatter:on
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        //@formatter:off
        sb.append(StringDecoder.decode(824))
          .append(creationTimeStamp < 0 ? StringDecoder.decode(825) : creationTimeStamp)
          .append(StringDecoder.decode(826)).append(documentInfos.size()).append(StringDecoder.decode(827));
        //@formatter:on
        return sb.toString();
    }

    /**
     * Scans every entry and keeps those whose document code and issuing country both match under
     * mrzFieldsMatch, in database order; when nothing matches, the list is empty.
     */
    public List<DocumentInfo> getDocumentInfos(String mrzDocCode, String mrzIssuerCode)
    {
        final List<DocumentInfo> matches = new ArrayList<DocumentInfo>(documentInfos.size());
        for (DocumentInfo info : documentInfos)
        {
            final String issuingCountryCode = info.getIssuingCountryCode();
            final String documentCode = info.getDocumentCode();

            if (mrzFieldsMatch(mrzDocCode, documentCode) && mrzFieldsMatch(mrzIssuerCode, issuingCountryCode))
            {
                matches.add(info);
            }
        }
        return matches;
    }

    public DocumentVersion getDocumentVersion(String documentCode, String issuingCountryCode, int edlVersionNumber)
    {
        // A negative edlVersionNumber sends the call down the date path with null dates, which
        // then returns null.
        return findDocumentVersion(documentCode, issuingCountryCode, null, null, edlVersionNumber);
    }

    public MetadataDB(InputStream dbStream) throws IOException
    {
        //@formatter:off
        final ASN1InputStream input = (dbStream instanceof ASN1InputStream)
                                    ? (ASN1InputStream) dbStream : new ASN1InputStream(dbStream);
        try
        {
            ASN1Sequence wrappingSequence = (ASN1Sequence) input.readObject();
            // There are two variants of metadata DBs in use, with and without timestamp.
            // Therefore, we need to inspect the contents of the wrapping sequence manually.

            ASN1Encodable wrappedContent = wrappingSequence.getObjectAt(0);

            // A SEQUENCE as the first element marks the layout without a timestamp, in which the
            // wrapping sequence is itself the list of entries. In the other layout the first
            // element is the timestamp and the second is the list.
            if (wrappedContent instanceof ASN1Sequence)
            {
                creationTimeStamp = -1;
                documentInfos = parseDocumentInfos(wrappingSequence);
            }
            else
            {
                creationTimeStamp = Asn1Util.decodeLong(wrappedContent);
                documentInfos = parseDocumentInfos((ASN1Sequence) wrappingSequence.getObjectAt(1));
            }
        }
        finally
        {
            try
            {
                // Closing the ASN1InputStream also closes dbStream, because it is a filter stream
                // over it; a failure to close is only logged at FINE.
                input.close();
            }
            catch (IOException e)
            {
                logger.log(Level.FINE, StringDecoder.decode(818), e);
            }
        }
        //@formatter:on
    }

    /**
     * Finds the newest document version matching the input parameters
     *
     * @param dateOfBirth  MRZ date of birth, used when edlVersion is negative
     * @param dateOfExpiry MRZ date of expiry, used when edlVersion is negative
     * @param edlVersion   EDL version number to match, or a negative value to match on the dates
     * @return document version information, or null if none matches.
     */
    private DocumentVersion findDocumentVersion(String documentCode, String issuingCountryCode, String dateOfBirth, String dateOfExpiry, int edlVersion)
    {
        final List<DocumentInfo> matches = getDocumentInfos(documentCode, issuingCountryCode);

        // Only a negative edlVersion switches to matching by MRZ dates.
        if (edlVersion < 0)
            return findNewestByMrz(dateOfBirth, dateOfExpiry, matches);

        return findNewestByEdlVersion(edlVersion, matches);
    }

    /**
     * Returns the match from the first entry, in list order, that has one, which is not
     * necessarily the newest across all entries.
     */
    private static DocumentVersion findNewestByEdlVersion(int edlVersion, List<DocumentInfo> docInfos)
    {
        for (DocumentInfo info : docInfos)
        {
            DocumentVersion version = info.getNewestMatchingVersionForEDLVersion(edlVersion);
            if (version != null)
                return version;
        }
        return null;
    }

    private static DocumentVersion findNewestByMrz(String dateOfBirth, String dateOfExpiry, List<DocumentInfo> docInfos)
    {
        // Both dates are required; otherwise no lookup runs and null is returned.
        if ((dateOfBirth != null) && (dateOfExpiry != null))
        {
            try
            {
                // Parse dates
                final Date dob = InterpreterUtil.interpretMRZDate(dateOfBirth, 0);
                // The two MRZ dates go through InterpreterUtil with different second arguments. A
                // ParseException from either ends the search with a warning, and null is returned.
                final Date expirationDate = InterpreterUtil.interpretMRZDate(dateOfExpiry, 70);

                for (DocumentInfo info : docInfos)
                {
                    DocumentVersion version = info.getNewestMatchingVersionFor(dob, expirationDate);
                    if (version != null)
                        return version;
                }
            }
            catch (ParseException e)
            {
                logger.log(Level.WARNING, StringDecoder.decode(819), e);
            }
        }
        return null;
    }

    private static List<DocumentInfo> parseDocumentInfos(ASN1Sequence infosObject)
    {
        final List<DocumentInfo> documentInfos = new ArrayList<DocumentInfo>(infosObject.size());

        for (ASN1Encodable infoEncodable : infosObject)
        {
            // Each element must be a SEQUENCE in DocumentInfo's layout, so one malformed entry
            // makes the whole database fail to load.
            documentInfos.add(new DocumentInfo((ASN1Object) infoEncodable));
        }
        return documentInfos;
    }

    private static boolean mrzFieldsMatch(final String field1, final String field2)
    {
        // The identity test also catches two nulls, while one null against a value never matches.
        if (field1 == field2)
        {// catches the case of both null
            return true;
        }
        if (field1 == null || field2 == null)
        {
            return false;
        }
        // Normalize both fields before comparing them.
        String s1 = field1.replace(StringDecoder.decode(820), StringDecoder.decode(821));
        String s2 = field2.replace(StringDecoder.decode(820), StringDecoder.decode(821));
        // After the substitution, surrounding whitespace is dropped and case is ignored, so values
        // differing only in those respects match.
        s1 = s1.trim();
        s2 = s2.trim();
        return s1.equalsIgnoreCase(s2);
    }
}
