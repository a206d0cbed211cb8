package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.Q;

/**
 * Performance metrics for different major stages.
 */
public class NFCPerformanceMetrics implements Serializable {
    /**
     * All four stage metrics are null until set. The holder made by NFC's constructor therefore
     * starts with null stages.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Performance metrics for the access control stage.
     */
    NFCPerformanceMetric accessControl;

    /**
     * Performance metrics for the LDS buffering stage.
     */
    NFCPerformanceMetric ldsBuffering;

    /**
     * Performance metrics for the verification stage.
     */
    NFCPerformanceMetric verification;

    /**
     * Performance metrics for the document stage.
     */
    NFCPerformanceMetric document;

    static {
        Q.a(NFCPerformanceMetrics.class, 1618);
    }

    /**
     * Gets the performance metrics for the access control stage.
     *
     * @return the performance metrics for the access control stage.
     */
    public NFCPerformanceMetric getAccessControl() {
        // This returns null when no metric was set for the access control stage.
        return accessControl;
    }

    /**
     * Gets the performance metrics for the document stage.
     *
     * @return the performance metrics for the document stage.
     */
    public NFCPerformanceMetric getDocument() {
        return document;
    }

    /**
     * Gets the performance metrics for the LDS buffering stage.
     *
     * @return the performance metrics for the LDS buffering stage.
     */
    public NFCPerformanceMetric getLdsBuffering() {
        return ldsBuffering;
    }

    /**
     * Gets the performance metrics for the verification stage.
     *
     * @return the performance metrics for the verification stage.
     */
    public NFCPerformanceMetric getVerification() {
        return verification;
    }

    /**
     * Sets the performance metrics for the access control stage.
     *
     * @param accessControl the performance metrics for the access control stage.
     */
    public void setAccessControl(final NFCPerformanceMetric accessControl) {
        // A null argument clears the metric for this stage.
        this.accessControl = accessControl;
    }

    /**
     * Sets the performance metrics for the document stage.
     *
     * @param document the performance metrics for the document stage.
     */
    public void setDocument(final NFCPerformanceMetric document) {
        this.document = document;
    }

    /**
     * Sets the performance metrics for the LDS buffering stage.
     *
     * @param ldsBuffering the performance metrics for the LDS buffering stage.
     */
    public void setLdsBuffering(final NFCPerformanceMetric ldsBuffering) {
        this.ldsBuffering = ldsBuffering;
    }

    /**
     * Sets the performance metrics for the verification stage.
     *
     * @param verification the performance metrics for the verification stage.
     */
    public void setVerification(final NFCPerformanceMetric verification) {
        this.verification = verification;
    }
}
