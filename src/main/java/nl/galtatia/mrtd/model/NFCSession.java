package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import strings.Q;

/**
 * The object stores information about an NFC chip.
 * It's constructed incrementally, since the NFC session goes in a sequence.
 */
public class NFCSession implements Serializable {

    /**
     * The EF identifier for EF.COM.
     */
    public static final short EF_COM = 0x0;

    /**
     * The EF identifier for EF.SOD.
     */
    public static final short EF_SOD = 0x0;

    private static final long serialVersionUID = 0L;

    /**
     * The EF.DG files that were gathered.
     */
    private Set<NFCFile> data;

    /**
     * This session's latest {@link DocumentType}.
     */
    private DocumentType documentType;

    /**
     * A set of feature indicators, is empty when not set.
     */
    private Set<String> features;

    /**
     * The status result for the access control checks.
     */
    private AccessControlStatus accessControlStatus;

    /**
     * The status result for the checks on reading the datagroups.
     */
    private VerificationStatus verificationStatus;

    static {
        Q.a(NFCSession.class, 1073);
    }

    /**
     * Constructor.<br/><br/>
     * Stores a document with its data along with a set of features.<br/>
     * Starts with an empty data set and an empty feature set.
     */
    public NFCSession() {
        // Both sets start empty. The data set relies on NFCFile equality, so it holds at most one
        // file per fid.
        this.data = new HashSet<NFCFile>();
        this.features = new HashSet<String>();
    }

    /**
     * Creates a deep copy of this object.
     *
     * @return the deep copy
     */
    protected NFCSession copy() {
        // Files are copied one by one through NFCFile.copy, and the feature set is copied into a
        // new set.
        return new NFCSession(this);
    }

    /**
     * Converts a datagroup number to a file identifier.
     *
     * @param dgNumber The datagroup number
     * @return The File Identifier
     * @throws NumberFormatException the data group number is invalid. The message includes the data group number
     * @throws IllegalStateException the document type has not been set or unknown
     */
    public short dgToFid(int dgNumber) {
        short fid;
        // For ICAO_MRTD the fid is 0x0100 plus the data group number, valid for 1 to 16. For
        // example, DG11 becomes 0x010B.
        if (documentType == DocumentType.ICAO_MRTD) {
            switch (dgNumber) {
                case 1:
                    fid = (short) 0x0101;
                    break;
                case 2:
                    fid = (short) 0x0102;
                    break;
                case 3:
                    fid = (short) 0x0103;
                    break;
                case 4:
                    fid = (short) 0x0104;
                    break;
                case 5:
                    fid = (short) 0x0105;
                    break;
                case 6:
                    fid = (short) 0x0106;
                    break;
                case 7:
                    fid = (short) 0x0107;
                    break;
                case 8:
                    fid = (short) 0x0108;
                    break;
                case 9:
                    fid = (short) 0x0109;
                    break;
                case 10:
                    fid = (short) 0x010a;
                    break;
                case 11:
                    fid = (short) 0x010b;
                    break;
                case 12:
                    fid = (short) 0x010c;
                    break;
                case 13:
                    fid = (short) 0x010d;
                    break;
                case 14:
                    fid = (short) 0x010e;
                    break;
                case 15:
                    fid = (short) 0x010f;
                    break;
                case 16:
                    fid = (short) 0x0110;
                    break;
                default:
                    // The message ends in the number written in hex, so 17 is shown as "11".
                    throw new NumberFormatException(Q.a(25725) + Integer.toHexString(dgNumber));
            }
        } else if (documentType == DocumentType.EU_EDL) {
            // For EU_EDL the fid equals the data group number, valid for 1 to 14. For example,
            // DG14 becomes 0x0E.
            switch (dgNumber) {
                case 1:
                    fid = (short) 0x01;
                    break;
                case 2:
                    fid = (short) 0x02;
                    break;
                case 3:
                    fid = (short) 0x03;
                    break;
                case 4:
                    fid = (short) 0x04;
                    break;
                case 5:
                    fid = (short) 0x05;
                    break;
                case 6:
                    fid = (short) 0x06;
                    break;
                case 7:
                    fid = (short) 0x07;
                    break;
                case 8:
                    fid = (short) 0x08;
                    break;
                case 9:
                    fid = (short) 0x09;
                    break;
                case 10:
                    fid = (short) 0x0a;
                    break;
                case 11:
                    fid = (short) 0x0b;
                    break;
                case 12:
                    fid = (short) 0x0c;
                    break;
                case 13:
                    fid = (short) 0x0d;
                    break;
                case 14:
                    fid = (short) 0x0e;
                    break;
                default:
                    throw new NumberFormatException(Q.a(25725) + Integer.toHexString(dgNumber));
            }
        } else {
            // This is reached when no document type is set (null) or the type is neither of the
            // two above.
            throw new IllegalStateException(Q.a(25726));
        }
        return fid;
    }

    /**
     * Get the data for this reading.
     *
     * @return The data.
     */
    public List<NFCFile> getData() {
        // This returns a read-only snapshot. Later changes to the session do not show up in it,
        // and the order is not defined because it comes from a HashSet.
        return Collections.unmodifiableList(new LinkedList<NFCFile>(data));
    }

    /**
     * Gets the status result for the access control checks.
     *
     * @return the status result
     */
    public AccessControlStatus getAccessControlStatus() {
        return accessControlStatus;
    }

    /**
     * Gets the document type for this reading or null when no type has been set
     *
     * @return the document type
     */
    public DocumentType getDocumentType() {
        return documentType;
    }

    /**
     * Gets the NFC chip features.
     *
     * @return the set of features, is empty when not set.
     */
    public Set<String> getFeatures() {
        // This is the live set, so a caller adding to it changes this session.
        return features;
    }

    /**
     * Gets the status result for the checks on reading the datagroups.
     *
     * @return the status result
     */
    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    /**
     * Removes previously added data for the given dataGroup number.
     *
     * @param dataGroupNumber the data group number
     */
    public final void onDGFailed(int dataGroupNumber) {
        final Iterator<NFCFile> iterator = data.iterator();

        // The fid is resolved before the loop, so an invalid number or a missing document type
        // throws before anything is removed.
        final short fid = dgToFid(dataGroupNumber);
        while (iterator.hasNext()) {
            // Every file with a matching fid is removed through the iterator, which avoids
            // ConcurrentModificationException.
            if (iterator.next().getFid() == fid) {
                iterator.remove();
            }
        }
    }

    /**
     * Stores the result of a datagroup reading.
     *
     * @param dataGroupNumber the data group that was reading
     * @param dataGroup       the contents of the data group
     */
    public final void onDGFinished(int dataGroupNumber, byte[] dataGroup) {
        NFCFile eDocFile = new NFCFile();
        // This throws before anything is added if the number is invalid or the type is unset.
        final short fid = dgToFid(dataGroupNumber);
        eDocFile.setFid(fid);
        eDocFile.setContent(dataGroup);

        // If a file with this fid is already present, the set keeps the existing one and this
        // content is dropped. Call onDGFailed first to replace it.
        data.add(eDocFile);
    }

    /**
     * Called when the reading of a NFC chip started.
     *
     * @param documentType the document type that is read
     */
    public final void onDocumentStart(final DocumentType documentType) {
        // Only the data is cleared here. Features and status values from an earlier document stay
        // until they are set again.
        resetNFCSessionData();
        setDocumentType(documentType);
    }

    /**
     * Callback method for discovering features.
     *
     * @param dg1Read      true if DG1 is read
     * @param dg2Read      true if DG2 is read
     * @param photoFace    true if face photo is found
     * @param signatureEec true if EEC signature is checked
     * @param signatureCa  true if CA signature is checked
     */
    public void onFeaturesDiscovered(boolean dg1Read,
                                     boolean dg2Read,
                                     boolean photoFace,
                                     boolean signatureEec,
                                     boolean signatureCa) {
        if (dg1Read) {
            features.add(Q.a(25727));
        }
        if (dg2Read) {
            features.add(Q.a(25728));
        }
        if (photoFace) {
            features.add(Q.a(25729));
        }
        if (signatureEec) {
            features.add(Q.a(25730));
        }
        if (signatureCa) {
            features.add(Q.a(25731));
        }
    }

    /**
     * Resets the current collected set of data when isBACRequired is true.
     *
     * @param isBACRequired indicates whether BAC is required
     */
    public final void onReadError(boolean isBACRequired) {
        // When BAC is not required, data that was already collected is kept.
        if (isBACRequired) {
            resetNFCSessionData();
        }
    }

    /**
     * Called when a Security Object (EF.SOD) has been retrieved successfully.
     *
     * @param signature   the signature
     * @param certificate the certificate
     */
    public final void onSODFinished(byte[] signature, byte[] certificate) {
        NFCFile file = new NFCFile();

        // If the document type is neither of these, the fid stays 0.
        if (documentType == DocumentType.ICAO_MRTD) {
            file.setFid((short) 0x011d);
        } else if (documentType == DocumentType.EU_EDL) {
            file.setFid((short) 0x1d);
        }
        // The signature and certificate go in as two files with consecutive fids, for example
        // 0x011D and 0x011E for ICAO_MRTD.
        file.setContent(signature);
        data.add(file);

        file = new NFCFile();
        if (documentType == DocumentType.ICAO_MRTD) {
            file.setFid((short) 0x011e);
        } else if (documentType == DocumentType.EU_EDL) {
            file.setFid((short) 0x1e);
        }
        file.setContent(certificate);
        data.add(file);
    }

    /**
     * Callback method on BAC failure.
     */
    public final void onBACFailed() {
        // do nothing
    }

    /**
     * Reset the collected data.
     */
    protected void resetNFCSessionData() {
        // This goes through setData, so the empty list becomes a new HashSet.
        setData(new LinkedList<NFCFile>());
    }

    /**
     * Sets the status result for the access control checks.
     *
     * @param status the status result
     */
    public void setAccessControlStatus(AccessControlStatus status) {
        this.accessControlStatus = status;
    }

    /**
     * Replaces the current collected set of data.
     *
     * @param files The list of data to replace the current collected set
     */
    public void setData(Collection<NFCFile> files) {
        // The input is copied into a new set, so duplicate fids collapse to the first one and
        // later changes to the caller's collection do not affect this session. A null argument
        // throws NullPointerException.
        data = new HashSet<NFCFile>(files);
    }

    /**
     * Sets the document type for this reading
     *
     * @param documentType the document type to set or null to reset.
     */
    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Sets the features for this reading.
     *
     * @param features the NFC chip features to set or null to reset.
     */
    public void setFeatures(Set<String> features) {
        // Null is turned into an empty set, so getFeatures never returns null after this call.
        if (features != null) {
            this.features = features;
        } else {
            this.features = new HashSet<String>();
        }
    }

    /**
     * Sets the status result for the checks on reading the datagroups.
     *
     * @param status the status result
     */
    public void setVerificationStatus(VerificationStatus status) {
        this.verificationStatus = status;
    }

    /**
     * Creates deep copy of given object.
     *
     * @param nfcSession The session data to copy
     */
    protected NFCSession(final NFCSession nfcSession) {
        super();

        // With a null source, this returns before any field is assigned. The data and features
        // fields are then null, unlike with the public constructor.
        if (nfcSession == null) {
            return;
        }

        this.setDocumentType(nfcSession.getDocumentType());
        this.setAccessControlStatus(nfcSession.getAccessControlStatus());
        this.setVerificationStatus(nfcSession.getVerificationStatus());
        // The features are copied into a new set, so the copy and the source do not share it.
        final Set<String> features = new HashSet<String>(nfcSession.getFeatures());
        this.setFeatures(features);

        // getData already returns a snapshot. Each file is still copied again so that the content
        // arrays are not shared.
        final Collection<NFCFile> files = nfcSession.getData();
        if (files == null) {
            return;
        }
        final List<NFCFile> filesCopy = new ArrayList<NFCFile>(files.size());
        for (final NFCFile file : files) {
            if (file != null) {
                filesCopy.add(file.copy());
            }
        }
        // setData wraps the copies in a new HashSet.
        this.setData(filesCopy);
    }
}
