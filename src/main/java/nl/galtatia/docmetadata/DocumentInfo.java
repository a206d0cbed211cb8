/*
 * Holds one document type, identified by an issuing country code and a document code, together
 * with the set of its versions, and converts it to and from an ASN.1 SEQUENCE of two strings
 * followed by a SET of version entries. Encoding goes through toAsn1 and getEncoded. Decoding goes
 * through the stream constructor, which reads one object and hands it to the package-private ASN.1
 * constructor, so that constructor must expect the fields in the order toAsn1 writes them. Both
 * lookup methods filter the versions, sort the survivors with the shared newest-first comparator
 * and return the first, or null when none passes.
 */
package nl.galtatia.docmetadata;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import strings.StringDecoder;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLSet;

public class DocumentInfo
{
    private static final Logger logger = Logger.getLogger(StringDecoder.decode(27863));
    /**
     * Orders versions by first-issued date, newest first. It returns o2's time minus o1's in
     * milliseconds, divided by one day's length: if o1 was issued on day 0 and o2 on day 10 the
     * result is 10, so o2 sorts ahead. The division truncates, so versions issued less than a day
     * apart compare equal. Both dates are parsed with a pattern from StringDecoder, and a parse
     * failure is logged and treated as equal (0).
     */
    private static final Comparator<DocumentVersion> newestFirstComparator = new Comparator<DocumentVersion>()
    {
        @Override
        public int compare(DocumentVersion o1, DocumentVersion o2)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(16021));
            try
            {
                Date d2 = sdf.parse(o2.getFirstIssuedDate());
                Date d1 = sdf.parse(o1.getFirstIssuedDate());
                return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
            }
            catch (ParseException e)
            {
                logger.log(Level.WARNING, StringDecoder.decode(16022), e);
                return 0;
            }
        }
    };

    private final String issuingCountryCode;
    private final String documentCode;
    /**
     * Never null after either constructor: the public one substitutes an empty set for null and
     * wraps a given set as unmodifiable, and the ASN.1 one builds a new HashSet.
     */
    private final Set<DocumentVersion> versions;

    public DocumentInfo(String issuingCountryCode, String documentCode, Set<DocumentVersion> versions)
    {
        this.issuingCountryCode = issuingCountryCode;
        this.documentCode = documentCode;
        this.versions = versions == null ? Collections.<DocumentVersion>emptySet() : Collections.unmodifiableSet(versions);
    }

    /**
     * Builds SEQUENCE { UTF8String country code, UTF8String document code, SET of each version's
     * toAsn1() }, leaving out null entries of the set.
     */
    ASN1Primitive toAsn1()
    {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        {
            vector.add(new DERUTF8String(issuingCountryCode).toASN1Primitive());
            vector.add(new DERUTF8String(documentCode).toASN1Primitive());

            ASN1EncodableVector versionsVector = new ASN1EncodableVector();
            for (DocumentVersion version : versions)
            {
                if (version == null)
                    continue;
                versionsVector.add(version.toAsn1());
            }
            vector.add(new DLSet(versionsVector));
        }
        return new DLSequence(vector);
    }

    /**
     * Fields are compared one by one, with null equal only to null; hashCode below combines the
     * same three fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        DocumentInfo other = (DocumentInfo) obj;
        if (documentCode == null)
        {
            if (other.documentCode != null) return false;
        }
        else if (!documentCode.equals(other.documentCode)) return false;
        if (issuingCountryCode == null)
        {
            if (other.issuingCountryCode != null) return false;
        }
        else if (!issuingCountryCode.equals(other.issuingCountryCode)) return false;
        if (versions == null)
        {
            if (other.versions != null) return false;
        }
        else if (!versions.equals(other.versions)) return false;
        return true;
    }

    public String getDocumentCode()
    {
        return documentCode;
    }

    public byte[] getEncoded()
    {
        try
        {
            // Serialises toAsn1() in the encoding named by the decoded string and rethrows any
            // IOException unchecked, so callers need no handler.
            return toAsn1().getEncoded(StringDecoder.decode(27864));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(StringDecoder.decode(27865), e);
        }
    }

    public String getIssuingCountryCode()
    {
        return issuingCountryCode;
    }

    /**
     * Keeps the versions whose isValidFor accepts the two dates, then returns the one issued most
     * recently according to the comparator, or null when none qualifies.
     */
    public DocumentVersion getNewestMatchingVersionFor(Date dateOfBirth, Date dateOfExpiry)
    {
        List<DocumentVersion> discriminatedVersions = new ArrayList<DocumentVersion>(versions.size());
        for (DocumentVersion version : versions)
        {
            if (version.isValidFor(dateOfBirth, dateOfExpiry))
            {
                discriminatedVersions.add(version);
            }
        }

        if (discriminatedVersions.isEmpty())
            return null;

        // Collections.sort is stable, so versions the comparator ranks equal, including ones whose
        // dates fail to parse, keep the set's iteration order.
        Collections.sort(discriminatedVersions, newestFirstComparator);
        return discriminatedVersions.get(0);
    }

    /**
     * Same selection as above, except that a version qualifies only when its EDL version number
     * equals edlVersion exactly; versions decoded without that field carry -1.
     */
    public DocumentVersion getNewestMatchingVersionForEDLVersion(int edlVersion)
    {
        List<DocumentVersion> discriminatedVersions = new ArrayList<DocumentVersion>(versions.size());
        for (DocumentVersion version : versions)
        {
            if (version.getEDLVersionNumber() == edlVersion)
            {
                discriminatedVersions.add(version);
            }
        }

        if (discriminatedVersions.isEmpty())
            return null;

        Collections.sort(discriminatedVersions, newestFirstComparator);
        return discriminatedVersions.get(0);
    }

    public Set<DocumentVersion> getVersions()
    {
        return versions;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((documentCode == null) ? 0 : documentCode.hashCode());
        result = prime * result + ((issuingCountryCode == null) ? 0 : issuingCountryCode.hashCode());
        result = prime * result + ((versions == null) ? 0 : versions.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(StringDecoder.decode(27866) + issuingCountryCode
                + StringDecoder.decode(27867) + documentCode + StringDecoder.decode(27868) + versions + StringDecoder.decode(27869));

        return sb.toString();
    }

    public DocumentInfo(InputStream infoinput) throws IOException
    {
        // Reuses the stream when it already is an ASN1InputStream and wraps it otherwise; only the
        // first object is parsed, and the stream is left open.
        this((infoinput instanceof ASN1InputStream ? (ASN1InputStream) infoinput : new ASN1InputStream(infoinput)).readObject());
    }

    DocumentInfo(ASN1Object infoObject)
    {
        // Expects the layout toAsn1 writes: a SEQUENCE whose first two elements are strings and
        // whose third is a SET. Any other shape fails with a runtime exception, and elements after
        // the third are ignored.
        Iterator<ASN1Encodable> it = ((ASN1Sequence) infoObject).iterator();

        this.issuingCountryCode = ((ASN1String) it.next().toASN1Primitive()).getString();
        this.documentCode = ((ASN1String) it.next().toASN1Primitive()).getString();

        ASN1Set versionsObject = (ASN1Set) it.next();
        // Each element of the SET becomes one DocumentVersion, and equal versions collapse into
        // one entry in this HashSet.
        this.versions = new HashSet<DocumentVersion>(versionsObject.size());
        for (ASN1Encodable versionObject : versionsObject)
        {
            versions.add(new DocumentVersion((ASN1Object) versionObject));
        }
    }
}
