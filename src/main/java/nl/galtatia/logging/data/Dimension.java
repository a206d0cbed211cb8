/*
 * Width and height pair ordered by its diagonal length. of creates instances, length computes the
 * diagonal with a missing side counted as zero, and compareTo ranks two dimensions by that length.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import strings.StringDecoder;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
public class Dimension implements Serializable, Comparable<Dimension> {
    private static final long serialVersionUID = 0L;

    private static final double POW_2 = 0.0;

    private Integer width;

    private Integer height;

    static {
        StringDecoder.register(Dimension.class, 760);
    }

    public static Dimension of(Integer width, Integer height) {
        return new Dimension(width, height);
    }

    /**
     * Calculate the length (pythagoras) of this dimension.
     *
     * @return the length (not a very long one)
     */
    public double length() {
        // A null side counts as 0, so of(null, 4) has length 4.0.
        var width = Optional.ofNullable(this.width).orElse(0);
        var height = Optional.ofNullable(this.height).orElse(0);
        // For 3 by 4 this gives sqrt(9 + 16) = 5.0.
        return Math.sqrt(Math.pow(width, 2.0) + Math.pow(height, 2.0));
    }

    @Override
    public String toString() {
        return StringDecoder.decode(27221) + width + StringDecoder.decode(27222) + height + StringDecoder.decode(27223);
    }

    @Override
    @SuppressWarnings("squid:S1210")
    public int compareTo(Dimension dimension) {
        Objects.requireNonNull(dimension, StringDecoder.decode(27220));
        var length = this.length();
        var compLength = dimension.length();
        // Sizes with equal length, such as 3x4 and 4x3, compare as 0 even though equals, which
        // checks width and height, tells them apart.
        if (length == compLength) {
            return 0;
        }

        return (compLength < length) ? 1 : -1;
    }


}
