package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/** A width and height (either may be unset); ordered by width, then height. */
public class Dimension implements Serializable, Comparable<Dimension> {

    private static final long serialVersionUID = 0L;

    /**
     * An unset value sorts before any set one, so (null, 5) comes before (0, 1). compareTo is 0
     * exactly when equals is true.
     */
    private static final Comparator<Dimension> ORDER = Comparator
            .comparing(Dimension::getWidth, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()))
            .thenComparing(Dimension::getHeight, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()));

    private Integer width;
    private Integer height;

    public Dimension() {
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Mutable: changing width or height of a Dimension held in a hash set or sorted set breaks
     * lookups there.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    public int compareTo(Dimension other) {
        // A null argument throws NullPointerException.
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Dimension)) {
            return false;
        }
        Dimension that = (Dimension) o;
        return Objects.equals(width, that.width) && Objects.equals(height, that.height);
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }
}
