/*
 * Bundles three QualityCriterion results, for sharp image, no glare and no finger, into a mutable
 * bean. It can be built empty and filled through setters, or built at once through the static
 * factory, and any criterion may be null. It reads the fields through its public getters in
 * equals, hashCode and toString, so a subclass that overrides a getter changes what is compared,
 * hashed and printed.
 */
package nl.galtatia.logging.data;

import strings.StringDecoder;

@SuppressWarnings("unused")
public class QualityCriteria {

    private QualityCriterion sharpImage;
    private QualityCriterion noGlare;
    private QualityCriterion noFinger;

    /**
     * The public no-argument constructor leaves all three criteria null until the setters run.
     */
    public QualityCriteria() {
    }

    private QualityCriteria(final QualityCriterion sharpImage, final QualityCriterion noGlare, final QualityCriterion noFinger) {
        this.sharpImage = sharpImage;
        this.noGlare = noGlare;
        this.noFinger = noFinger;
    }

    /**
     * Stores the three criteria as given; null is allowed for any of them.
     */
    public static QualityCriteria of(final QualityCriterion sharpImage, final QualityCriterion noGlare, final QualityCriterion noFinger) {
        return new QualityCriteria(sharpImage, noGlare, noFinger);
    }

    public QualityCriterion getNoFinger() {
        return noFinger;
    }

    public QualityCriterion getNoGlare() {
        return noGlare;
    }

    public QualityCriterion getSharpImage() {
        return sharpImage;
    }

    public void setNoFinger(final QualityCriterion noFinger) {
        this.noFinger = noFinger;
    }

    public void setNoGlare(final QualityCriterion noGlare) {
        this.noGlare = noGlare;
    }

    public void setSharpImage(final QualityCriterion sharpImage) {
        this.sharpImage = sharpImage;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof QualityCriteria;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QualityCriteria)) {
            return false;
        }
        final QualityCriteria other = (QualityCriteria) o;
        // Symmetry check: a subclass overriding canEqual can refuse equality with plain
        // QualityCriteria in both directions.
        if (!other.canEqual(this)) {
            return false;
        }
        final QualityCriterion thisSharpImage = getSharpImage();
        final QualityCriterion otherSharpImage = other.getSharpImage();
        if (thisSharpImage == null ? otherSharpImage != null : !thisSharpImage.equals(otherSharpImage)) {
            return false;
        }
        final QualityCriterion thisNoGlare = getNoGlare();
        final QualityCriterion otherNoGlare = other.getNoGlare();
        if (thisNoGlare == null ? otherNoGlare != null : !thisNoGlare.equals(otherNoGlare)) {
            return false;
        }
        final QualityCriterion thisNoFinger = getNoFinger();
        final QualityCriterion otherNoFinger = other.getNoFinger();
        if (thisNoFinger == null ? otherNoFinger != null : !thisNoFinger.equals(otherNoFinger)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With all three criteria null the result goes 1*59+43=102, then 6061 and finally 357642.
        // QualityCriterion values are immutable, so the hash changes only when a setter replaces a
        // criterion.
        final int prime = 59;
        int result = 1;
        final QualityCriterion thisSharpImage = getSharpImage();
        result = result * prime + (thisSharpImage == null ? 43 : thisSharpImage.hashCode());
        final QualityCriterion thisNoGlare = getNoGlare();
        result = result * prime + (thisNoGlare == null ? 43 : thisNoGlare.hashCode());
        final QualityCriterion thisNoFinger = getNoFinger();
        result = result * prime + (thisNoFinger == null ? 43 : thisNoFinger.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Each criterion is printed through its own toString, or as "null", between StringDecoder
        // fragments.
        return StringDecoder.decode(9241) + getSharpImage()
                + StringDecoder.decode(9242) + getNoGlare()
                + StringDecoder.decode(9243) + getNoFinger()
                + StringDecoder.decode(9244);
    }

}
