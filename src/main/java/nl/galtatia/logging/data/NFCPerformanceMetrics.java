/*
 * Groups up to four NFCPerformanceMetric values, one for each named phase, in a mutable,
 * serializable container that is filled through setters. Any slot may be left null. equals,
 * hashCode and toString treat null slots explicitly and otherwise delegate to
 * NFCPerformanceMetric's own field-by-field equality, hashing and text.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import strings.StringDecoder;

@SuppressWarnings("ALL")
public class NFCPerformanceMetrics implements Serializable {

    private static final long serialVersionUID = 0L;

    static {
        StringDecoder.register(NFCPerformanceMetrics.class, 1266);
    }

    /**
     * All four slots start null and stay null until the matching setter runs; nothing requires
     * every slot to be filled before the object is compared or printed.
     */
    private NFCPerformanceMetric accessControl;
    private NFCPerformanceMetric ldsBuffering;
    private NFCPerformanceMetric verification;
    private NFCPerformanceMetric document;

    public void setAccessControl(final NFCPerformanceMetric accessControl) {
        this.accessControl = accessControl;
    }

    public void setDocument(final NFCPerformanceMetric document) {
        this.document = document;
    }

    public void setLdsBuffering(final NFCPerformanceMetric ldsBuffering) {
        this.ldsBuffering = ldsBuffering;
    }

    public void setVerification(final NFCPerformanceMetric verification) {
        this.verification = verification;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof NFCPerformanceMetrics;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NFCPerformanceMetrics)) {
            return false;
        }
        final NFCPerformanceMetrics other = (NFCPerformanceMetrics) o;
        // Same symmetry check against subclasses as in NFCPerformanceMetric, so a subclass can
        // refuse equality with plain instances.
        if (!other.canEqual(this)) {
            return false;
        }
        if (accessControl == null ? other.accessControl != null : !accessControl.equals(other.accessControl)) {
            return false;
        }
        if (ldsBuffering == null ? other.ldsBuffering != null : !ldsBuffering.equals(other.ldsBuffering)) {
            return false;
        }
        if (verification == null ? other.verification != null : !verification.equals(other.verification)) {
            return false;
        }
        if (document == null ? other.document != null : !document.equals(other.document)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        // With all four slots null the result goes 1*59+43=102, then 6061, 357642 and finally
        // 21100921. Setters change these inputs, so an instance used as a hash-set member or map
        // key must not be modified afterwards, or lookups will miss it.
        int result = 1;
        result = result * prime + (accessControl == null ? 43 : accessControl.hashCode());
        result = result * prime + (ldsBuffering == null ? 43 : ldsBuffering.hashCode());
        result = result * prime + (verification == null ? 43 : verification.hashCode());
        result = result * prime + (document == null ? 43 : document.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Each slot is printed through NFCPerformanceMetric's own toString, or as "null" when
        // unset, between StringDecoder fragments.
        return StringDecoder.decode(25824) + accessControl
                + StringDecoder.decode(25825) + ldsBuffering
                + StringDecoder.decode(25826) + verification
                + StringDecoder.decode(25827) + document
                + StringDecoder.decode(25828);
    }

}
