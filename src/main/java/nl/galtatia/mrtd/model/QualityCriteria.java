/*
 * Groups three quality checks on a captured image (glare, sharpness and finger presence), each a
 * QualityCriterion that may be null. Setters can change any of them, and objects compare by value
 * over all three checks. hashCode is built from the same fields, so equal objects hash alike.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class QualityCriteria implements Serializable {
    private static final long serialVersionUID = 0L;

    private QualityCriterion noGlare;
    private QualityCriterion sharpImage;
    private QualityCriterion noFinger;

    static {
        StringDecoder.register(QualityCriteria.class, 1586);
    }

    public QualityCriteria(QualityCriterion noGlare, QualityCriterion sharpImage, QualityCriterion noFinger) {
        this.noGlare = noGlare;
        this.sharpImage = sharpImage;
        this.noFinger = noFinger;
    }

    /**
     * Only the container is new. Both objects share the same QualityCriterion instances, and since
     * those have setters, changing one through either object shows in the other.
     */
    QualityCriteria copy() {
        return new QualityCriteria(this.getNoGlare(), this.getSharpImage(), this.getNoFinger());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QualityCriteria other = (QualityCriteria) obj;
        // Each field is compared null-safely: two nulls count as equal, while a null and a
        // non-null do not.
        if (noGlare == null) {
            if (other.noGlare != null) {
                return false;
            }
        } else if (!noGlare.equals(other.noGlare)) {
            return false;
        }
        if (sharpImage == null) {
            if (other.sharpImage != null) {
                return false;
            }
        } else if (!sharpImage.equals(other.sharpImage)) {
            return false;
        }
        if (noFinger == null) {
            if (other.noFinger != null) {
                return false;
            }
        } else if (!noFinger.equals(other.noFinger)) {
            return false;
        }
        return true;
    }

    /**
     * @return the noFinger
     */
    public QualityCriterion getNoFinger() {
        return noFinger;
    }

    /**
     * @return the noGlare
     */
    public QualityCriterion getNoGlare() {
        return noGlare;
    }

    /**
     * @return the sharpImage
     */
    public QualityCriterion getSharpImage() {
        return sharpImage;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Starting from 0, all-null fields hash to 0. With only noFinger set, the steps give 0,
        // then 0, then h, so the result equals that criterion's own hash h.
        int result = 0;
        result = prime * result + ((noGlare == null) ? 0 : noGlare.hashCode());
        result = prime * result + ((sharpImage == null) ? 0 : sharpImage.hashCode());
        result = prime * result + ((noFinger == null) ? 0 : noFinger.hashCode());
        return result;
    }

    /**
     * @param noFinger the noFinger to set
     */
    public void setNoFinger(QualityCriterion noFinger) {
        // Setters change fields used by equals and hashCode, so altering an instance while it sits
        // in a hash-based collection leaves it filed under its old hash.
        this.noFinger = noFinger;
    }

    /**
     * @param noGlare the noGlare to set
     */
    public void setNoGlare(QualityCriterion noGlare) {
        this.noGlare = noGlare;
    }

    /**
     * @param sharpImage the sharpImage to set
     */
    public void setSharpImage(QualityCriterion sharpImage) {
        this.sharpImage = sharpImage;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Null fields print as the text null.
        return StringDecoder.decode(11599) + noGlare + StringDecoder.decode(11600) + sharpImage
                + StringDecoder.decode(11601) + noFinger + "]";
    }
}
