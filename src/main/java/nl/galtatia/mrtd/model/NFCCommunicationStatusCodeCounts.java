package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import strings.Q;

/**
 * Contains NFC chip communication status codes.
 */
public class NFCCommunicationStatusCodeCounts implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * The status codes that occurred during access control.
     */
    private List<NFCCommunicationStatusCodeCount> accessControl;

    /**
     * The status codes that occurred during LDS buffered reading.
     */
    private List<NFCCommunicationStatusCodeCount> ldsBuffering;

    /**
     * The status codes that occurred during verification.
     */
    private List<NFCCommunicationStatusCodeCount> verification;

    /**
     * The document status codes that occurred during the part of the reading after verification.
     */
    private List<NFCCommunicationStatusCodeCount> document;

    static {
        Q.a(NFCCommunicationStatusCodeCounts.class, 815);
    }

    /**
     * Constructor.
     */
    public NFCCommunicationStatusCodeCounts() {
        // All four stage lists start empty and non-null, so a new instance can be filled without
        // null checks.
        super();
        this.accessControl = new ArrayList<NFCCommunicationStatusCodeCount>();
        this.ldsBuffering = new ArrayList<NFCCommunicationStatusCodeCount>();
        this.verification = new ArrayList<NFCCommunicationStatusCodeCount>();
        this.document = new ArrayList<NFCCommunicationStatusCodeCount>();
    }

    /**
     * Gets the status codes that occurred during access control.
     *
     * @return the status codes that occurred during access control.
     */
    public List<NFCCommunicationStatusCodeCount> getAccessControl() {
        // This is the live list, so entries a caller adds are stored in this object.
        return accessControl;
    }

    /**
     * Gets the status codes that occurred during the part of the reading after verification.
     *
     * @return the status codes that occurred during the part of the reading after verification
     */
    public List<NFCCommunicationStatusCodeCount> getDocument() {
        return document;
    }

    /**
     * Gets the status codes that occurred during LDS buffered reading.
     *
     * @return the status codes that occurred during LDS buffered reading.
     */
    public List<NFCCommunicationStatusCodeCount> getLdsBuffering() {
        return ldsBuffering;
    }

    /**
     * Gets the status codes that occurred during verification.
     *
     * @return the status codes that occurred during verification.
     */
    public List<NFCCommunicationStatusCodeCount> getVerification() {
        return verification;
    }

    /**
     * Sets the status codes that occurred during access control.
     *
     * @param accessControl the status codes that occurred during access control.
     */
    public void setAccessControl(final List<NFCCommunicationStatusCodeCount> accessControl) {
        // The list is stored without copying and may be null, after which the getter returns null.
        this.accessControl = accessControl;
    }

    /**
     * Sets the status codes that occurred during the part of the reading after verification.
     *
     * @param document the status codes that occurred during the part of the reading after verification
     */
    public void setDocument(final List<NFCCommunicationStatusCodeCount> document) {
        this.document = document;
    }

    /**
     * Sets the status codes that occurred during LDS buffered reading.
     *
     * @param ldsBuffering the status codes that occurred during LDS buffered reading.
     */
    public void setLdsBuffering(final List<NFCCommunicationStatusCodeCount> ldsBuffering) {
        this.ldsBuffering = ldsBuffering;
    }

    /**
     * Sets the status codes that occurred during verification.
     *
     * @param verification the status codes that occurred during verification.
     */
    public void setVerification(final List<NFCCommunicationStatusCodeCount> verification) {
        this.verification = verification;
    }
}
