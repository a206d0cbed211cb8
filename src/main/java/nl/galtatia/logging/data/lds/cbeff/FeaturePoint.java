/*
 * Records one feature point as a major code, a minor code and x and y coordinates, stored exactly
 * as passed to of, with Lombok deriving equality from all four fields.
 */
package nl.galtatia.logging.data.lds.cbeff;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import strings.StringDecoder;

@EqualsAndHashCode
public class FeaturePoint implements Serializable {

    private static final long serialVersionUID = 0;

    private Integer majorCode;
    private Integer minorCode;
    private Integer x;
    private Integer y;

    static {
        StringDecoder.register(FeaturePoint.class, 144);
    }

    private FeaturePoint(Integer majorCode, Integer minorCode, Integer x, Integer y) {
        this.majorCode = majorCode;
        this.minorCode = minorCode;
        this.x = x;
        this.y = y;
    }

    public static FeaturePoint of(Integer majorCode, Integer minorCode, Integer x, Integer y) {
        return new FeaturePoint(majorCode, minorCode, x, y);
    }

    /**
     * Five decoded fragments alternate with the four fields in declaration order; a null field
     * prints as null, and FaceImageInfo's text includes this output for each point in its list.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(8066) + majorCode + StringDecoder.decode(8067) + minorCode
                + StringDecoder.decode(8068) + x + StringDecoder.decode(8069) + y + StringDecoder.decode(8070);
    }

}
