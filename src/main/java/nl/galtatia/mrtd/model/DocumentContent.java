package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import strings.StringDecoder;

/**
 * Contains the document data.
 */
@SuppressWarnings("PMD.TooManyMethods")
public abstract class DocumentContent implements Serializable {

    /** Version number of this serializable. */
    private static final long serialVersionUID = 0;

    /** Date of birth. */
    private String dateOfBirth;

    /** Date of expiry. */
    private String dateOfExpiry;

    /** Date of issue. */
    private String dateOfIssue;

    /** Document's number. */
    private String documentNumber;

    /** A list of data groups found on the document. */
    private List<Integer> dataGroupNumbers = new ArrayList<Integer>();

    /** The face images of the holder of the document. */
    private List<FaceImage> faceImages = new LinkedList<FaceImage>();

    /** Full date of birth. */
    private Date fullDateOfBirth;

    /** Interpreted date of birth. */
    private String interpretedDateOfBirth;

    /** Interpreted date of expiry. */
    private String interpretedDateOfExpiry;

    /** Interpreted date of issue. */
    private String interpretedDateOfIssue;

    /** Interpreted issuing country. */
    private String interpretedIssuingCountry;

    /** Document issuing authority. */
    private String issuingAuthority;

    /** Issuing country. */
    private String issuingCountry;

    /** LDS version. */
    private String ldsVersion;

    /** Name of the document's holder. */
    private String nameOfHolder;

    /** Personal number. */
    private String personalNumber;

    /** The primary identifier part of the holder's name. */
    private String primaryIdentifier;

    /** The secondary identifier part of the holder's name. */
    private String secondaryIdentifier;

    /** The signature images of the holder of the document. */
    private List<Image> signatureImages = new LinkedList<Image>();

    /** The type of document this content belongs to. */
    private DocumentType documentType;

    static {
        // Registers this class with StringDecoder before any instance can call decode;
        // getNameOfHolder and toString depend on it having run first.
        StringDecoder.init(DocumentContent.class, 1772);
    }

    /** Constructor. */
    private DocumentContent() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param docType
     *            the document type this content corresponds to
     */
    protected DocumentContent(final DocumentType docType) {
        // Delegates to the private no-argument constructor, so every subclass must pass through
        // this one and supply a document type, which may still be null.
        this();
        documentType = docType;
    }

    /**
     * Adds a face image.
     * 
     * @param image
     *            the face image
     */
    void addFaceImage(final FaceImage image) {
        faceImages.add(image);
    }

    /**
     * Adds a signature image.
     * 
     * @param image
     *            the signature image
     */
    void addSignatureImage(final Image image) {
        signatureImages.add(image);
    }

    /** Clear the face images. */
    void clearFaceImages() {
        faceImages.clear();
    }

    /** Clear the signature images. */
    void clearSignatureImages() {
        signatureImages.clear();
    }

    /** Creates a copy of this document content. */
    abstract DocumentContent copy();

    /**
     * Equality uses only date of birth, date of expiry, document number, full date of birth,
     * issuing country, name of holder, personal number and the two identifiers. Images, data
     * groups, interpreted values, date of issue, issuing authority, LDS version and document type
     * are ignored, so contents differing only there compare equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes, so two subclasses holding identical fields are never
        // equal; this keeps equals symmetric across subclasses.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Each field below treats two nulls as equal and a null against a non-null value as
        // unequal.
        final DocumentContent other = (DocumentContent) obj;
        if (dateOfBirth == null) {
            if (other.dateOfBirth != null) {
                return false;
            }
        } else if (!dateOfBirth.equals(other.dateOfBirth)) {
            return false;
        }
        if (dateOfExpiry == null) {
            if (other.dateOfExpiry != null) {
                return false;
            }
        } else if (!dateOfExpiry.equals(other.dateOfExpiry)) {
            return false;
        }
        if (documentNumber == null) {
            if (other.documentNumber != null) {
                return false;
            }
        } else if (!documentNumber.equals(other.documentNumber)) {
            return false;
        }
        // Date equality compares the millisecond instant, so two Date objects for the same moment
        // are equal even when they are different objects.
        if (fullDateOfBirth == null) {
            if (other.fullDateOfBirth != null) {
                return false;
            }
        } else if (!fullDateOfBirth.equals(other.fullDateOfBirth)) {
            return false;
        }
        if (issuingCountry == null) {
            if (other.issuingCountry != null) {
                return false;
            }
        } else if (!issuingCountry.equals(other.issuingCountry)) {
            return false;
        }
        if (nameOfHolder == null) {
            if (other.nameOfHolder != null) {
                return false;
            }
        } else if (!nameOfHolder.equals(other.nameOfHolder)) {
            return false;
        }
        if (personalNumber == null) {
            if (other.personalNumber != null) {
                return false;
            }
        } else if (!personalNumber.equals(other.personalNumber)) {
            return false;
        }
        if (primaryIdentifier == null) {
            if (other.primaryIdentifier != null) {
                return false;
            }
        } else if (!primaryIdentifier.equals(other.primaryIdentifier)) {
            // The raw nameOfHolder field is compared, not the value getNameOfHolder builds, so a
            // set name and an equal name built from the identifiers still differ.
            return false;
        }
        if (secondaryIdentifier == null) {
            if (other.secondaryIdentifier != null) {
                return false;
            }
        } else if (!secondaryIdentifier.equals(other.secondaryIdentifier)) {
            return false;
        }
        return true;
    }

    /** Returns a list of all data groups found on the document. */
    public List<Integer> getDataGroupNumbers() {
        // Returns a fresh copy on every call, so callers may modify the list without touching this
        // object's data group numbers.
        return new ArrayList<Integer>(dataGroupNumbers);
    }

    /**
     * Gets the date of birth.
     * 
     * @return the date of birth, may be <code>null</code>
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Gets the date of expiry.
     * 
     * @return the date of expiry, may be <code>null</code>
     */
    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    /**
     * Gets the date of issue.
     * 
     * @return the date of issue
     */
    public String getDateOfIssue() {
        return dateOfIssue;
    }

    /**
     * Gets the document's number.
     * 
     * @return the document's number, may be <code>null</code>
     */
    public String getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Gets the type of document this content belongs to.
     * 
     * @return the document type, possibly <code>null</code>
     */
    public DocumentType getDocumentType() {
        return documentType;
    }

    /**
     * Gets the list of face images.
     * 
     * @return the list of face images, possibly empty
     */
    public List<FaceImage> getFaceImages() {
        // The view is read-only but live: images added or cleared later through addFaceImage or
        // clearFaceImages show up in a list already handed out.
        return Collections.unmodifiableList(faceImages);
    }

    /**
     * Returns the full date of birth.
     * 
     * @return the date of birth
     */
    public Date getFullDateOfBirth() {
        return fullDateOfBirth;
    }

    /**
     * Gets the interpreted date of birth.
     *
     * @return the interpreted date of birth
     */
    public String getInterpretedDateOfBirth() {
        return interpretedDateOfBirth;
    }

    /**
     * Gets the interpreted date of expiry.
     * 
     * @return the interpreted date of expiry
     */
    public String getInterpretedDateOfExpiry() {
        return interpretedDateOfExpiry;
    }

    /**
     * Gets the interpreted date of issue.
     * 
     * @return the interpreted date of issue
     */
    public String getInterpretedDateOfIssue() {
        return interpretedDateOfIssue;
    }

    /**
     * Gets the interpreted issuing country.
     *
     * @return the interpreted issuing country
     */
    public String getInterpretedIssuingCountry() {
        return interpretedIssuingCountry;
    }

    /** Get the value of issuingAuthority. */
    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    /**
     * Gets the issuing country.
     * 
     * @return the issuing country, may be <code>null</code>
     */
    public String getIssuingCountry() {
        return issuingCountry;
    }

    /**
     * Gets the version of the LDS specification supported by this MRTD.
     * 
     * @return the LDS version, may be <code>null</code>
     */
    public String getLDSVersion() {
        return ldsVersion;
    }

    /**
     * Gets the name of the document holder, built from the primary and
     * secondary identifiers when no name is set.
     * 
     * @return the name of the document holder, can be <code>null</code>
     */
    public String getNameOfHolder() {
        // An explicitly set name always wins; the name is built only when no name is set and at
        // least one identifier is present. With both identifiers null the result is null, not an
        // empty string.
        if (nameOfHolder == null
                && (primaryIdentifier != null || secondaryIdentifier != null)) {
            final StringBuilder builder = new StringBuilder();
            if (primaryIdentifier != null) {
                builder.append(primaryIdentifier);
            }
            if (secondaryIdentifier != null) {
                // The separator is inserted only when the primary identifier has already added
                // text, so a lone secondary identifier gets no leading separator. An empty primary
                // identifier likewise adds no separator.
                if (builder.length() != 0) {
                    builder.append(StringDecoder.decode(3213));
                }
                builder.append(secondaryIdentifier);
            }
            return builder.toString();
        }
        return nameOfHolder;
    }

    /**
     * Gets the personal number.
     * 
     * @return the personal number, can be <code>null</code>
     */
    public String getPersonalNumber() {
        return personalNumber;
    }

    /** Get the value of primaryIdentifier. */
    public String getPrimaryIdentifier() {
        return primaryIdentifier;
    }

    /** Get the value of secondaryIdentifier. */
    public String getSecondaryIdentifier() {
        return secondaryIdentifier;
    }

    /**
     * Gets the list of signature images.
     * 
     * @return the list of signature images, possibly empty
     */
    public List<Image> getSignatureImages() {
        // Read-only live view, like the face image list: later changes through addSignatureImage
        // or clearSignatureImages show through it.
        return Collections.unmodifiableList(signatureImages);
    }

    /**
     * Hashes exactly the fields that equals compares, in the same order, so equal objects get
     * equal hashes. Adding a field to one of the two methods requires adding it to the other.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 and adds the next field's hash, with null
        // counting as 0. With two fields hashing to 3 and 5 the result is (31*1+3)*31+5 = 1059,
        // and overflow wraps silently.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dateOfBirth == null) ? 0 : dateOfBirth.hashCode());
        result = prime * result + ((dateOfExpiry == null) ? 0 : dateOfExpiry.hashCode());
        result = prime * result + ((documentNumber == null) ? 0 : documentNumber.hashCode());
        result = prime * result + ((fullDateOfBirth == null) ? 0 : fullDateOfBirth.hashCode());
        result = prime * result + ((issuingCountry == null) ? 0 : issuingCountry.hashCode());
        result = prime * result + ((nameOfHolder == null) ? 0 : nameOfHolder.hashCode());
        result = prime * result + ((personalNumber == null) ? 0 : personalNumber.hashCode());
        result = prime * result + ((primaryIdentifier == null) ? 0 : primaryIdentifier.hashCode());
        result = prime * result + ((secondaryIdentifier == null) ? 0 : secondaryIdentifier.hashCode());
        return result;
    }

    /** Sets the list of all data groups found on the document. */
    void setDataGroupNumbers(final Collection<Integer> numbers) {
        // Copies the given collection so later changes by the caller do not leak in; a null
        // argument throws NullPointerException.
        dataGroupNumbers = new ArrayList<Integer>(numbers);
    }

    /** Sets the date of birth. */
    void setDateOfBirth(final String newDateOfBirth) {
        this.dateOfBirth = newDateOfBirth;
    }

    /** Sets the date of expiry. */
    void setDateOfExpiry(final String newDateOfExpiry) {
        this.dateOfExpiry = newDateOfExpiry;
    }

    /** Sets the date of issue. */
    void setDateOfIssue(final String newDateOfIssue) {
        dateOfIssue = newDateOfIssue;
    }

    /** Sets the document's number. */
    void setDocumentNumber(final String newDocumentNumber) {
        this.documentNumber = newDocumentNumber;
    }

    /** Sets the full date of birth. */
    void setFullDateOfBirth(final Date newDateOfBirth) {
        this.fullDateOfBirth = newDateOfBirth;
    }

    /** Sets the interpreted date of birth. */
    void setInterpretedDateOfBirth(final String newDateOfBirth) {
        interpretedDateOfBirth = newDateOfBirth;
    }

    /** Sets the interpreted date of expiry. */
    void setInterpretedDateOfExpiry(final String newDateOfExpiry) {
        interpretedDateOfExpiry = newDateOfExpiry;
    }

    /** Sets the interpreted date of issue. */
    void setInterpretedDateOfIssue(final String newDateOfIssue) {
        interpretedDateOfIssue = newDateOfIssue;
    }

    /** Sets the interpreted issuing country. */
    void setInterpretedIssuingCountry(final String newIssuingCountry) {
        interpretedIssuingCountry = newIssuingCountry;
    }

    /** Set the value of issuingAuthority. */
    void setIssuingAuthority(final String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    /** Sets the issuing country. */
    void setIssuingCountry(final String newIssuingCountry) {
        this.issuingCountry = newIssuingCountry;
    }

    /** Sets the version of the LDS specification supported by this MRTD. */
    void setLDSVersion(final String newLDSVersion) {
        ldsVersion = newLDSVersion;
    }

    /** Sets the name of the document holder. */
    void setNameOfHolder(final String newNameOfHolder) {
        this.nameOfHolder = newNameOfHolder;
    }

    /** Sets the personal number. */
    void setPersonalNumber(final String newPersonalNumber) {
        personalNumber = newPersonalNumber;
    }

    /** Set the value of primaryIdentifier. */
    void setPrimaryIdentifier(final String primaryIdentifier) {
        this.primaryIdentifier = primaryIdentifier;
    }

    /** Set the value of secondaryIdentifier. */
    void setSecondaryIdentifier(final String secondaryIdentifier) {
        this.secondaryIdentifier = secondaryIdentifier;
    }

    @Override
    public String toString() {
        final String prefix = StringDecoder.decode(3214);
        final String nameLabel = StringDecoder.decode(3215);
        final String fieldSeparator = StringDecoder.decode(3216);
        final StringBuilder retval = new StringBuilder();
        // Null fields are appended as the text "null", since StringBuilder.append writes that for
        // a null String or Date.
        retval.append(prefix).append(nameLabel).append(nameOfHolder).append(fieldSeparator);
        retval.append(StringDecoder.decode(3217)).append(primaryIdentifier).append(fieldSeparator);
        retval.append(StringDecoder.decode(3218)).append(secondaryIdentifier).append(fieldSeparator);
        retval.append(StringDecoder.decode(3219)).append(dateOfBirth).append(fieldSeparator);
        // The full date of birth is written through Date.toString, which formats in the default
        // time zone of the JVM.
        retval.append(StringDecoder.decode(3220)).append(fullDateOfBirth).append(fieldSeparator);
        retval.append(StringDecoder.decode(3221)).append(interpretedDateOfBirth).append(fieldSeparator);
        retval.append(StringDecoder.decode(3222)).append(dateOfExpiry).append(fieldSeparator);
        retval.append(StringDecoder.decode(3223)).append(interpretedDateOfExpiry).append(fieldSeparator);
        retval.append(StringDecoder.decode(3224)).append(documentNumber).append(fieldSeparator);
        retval.append(StringDecoder.decode(3225)).append(personalNumber).append(fieldSeparator);
        retval.append(StringDecoder.decode(3226)).append(issuingCountry).append(fieldSeparator);
        // The last field ends with its own closing text rather than the field separator.
        retval.append(StringDecoder.decode(3227)).append(interpretedIssuingCountry).append(StringDecoder.decode(3228));
        return retval.toString();
    }
}
