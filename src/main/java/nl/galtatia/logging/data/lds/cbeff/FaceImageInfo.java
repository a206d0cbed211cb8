/*
 * Carries the attributes of one face image as a serializable value whose fields are set once
 * through the static factory of and never changed by this class. It nests FeaturePoint values in a
 * list and holds PoseAngle and PoseAngleUncertainty objects, so its equality, hashing and text
 * form depend on those types too. FaceInfo holds lists of these values, and its toString prints
 * each one through the toString defined here.
 */
package nl.galtatia.logging.data.lds.cbeff;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import strings.StringDecoder;

/**
 * Lombok compares and hashes all 26 instance fields, nulls included; for featurePoints this uses
 * the list's equals, which in turn calls FeaturePoint's generated equals, while poseAngle and
 * poseAngleUncertainty rely on their own equals.
 */
@EqualsAndHashCode
public class FaceImageInfo implements Serializable {

    /**
     * A fixed id stops the JVM from deriving one from the class layout, so adding or removing
     * fields does not by itself change the id that serialized data is checked against.
     */
    private static final long serialVersionUID = 0;

    private Integer colorSpace;
    private Integer deviceType;
    private Integer expression;
    /**
     * The four eye-color flags are stored independently; nothing here checks that at most one is
     * true, so any combination, including all null, is accepted.
     */
    private Boolean eyeColorPresent;
    private Boolean eyeColorReserved;
    private Boolean eyeColorUnknown;
    private Boolean eyeColorUnspecified;
    private Integer faceImageType;
    private Integer featureMask;
    /**
     * The caller's list reference is kept as given, so later changes to that list show up in this
     * object's equals, hashCode and toString.
     */
    private List<FeaturePoint> featurePoints;
    /**
     * The gender flags, like the eye and hair color groups, come straight from the factory
     * arguments with no cross-check between them.
     */
    private Boolean genderPresent;
    private Boolean genderUnknown;
    private Boolean genderUnspecified;
    private Boolean hairColorPresent;
    private Boolean hairColorReserved;
    private Boolean hairColorUnknown;
    private Boolean hairColorUnspecified;
    private Integer height;
    private Integer imageLength;
    private String mimeType;
    private PoseAngle poseAngle;
    private PoseAngleUncertainty poseAngleUncertainty;
    private Integer quality;
    private Long recordLength;
    private Integer sourceType;
    private Integer width;

    static {
        // Runs once when the class is initialized, so the registration with StringDecoder happens
        // before any instance exists.
        StringDecoder.register(FaceImageInfo.class, 1584);
    }

    /**
     * Private so that of is the only way in; it copies each argument to its field with no
     * validation or defaulting.
     */
    private FaceImageInfo(Integer colorSpace,
                          Integer deviceType,
                          Integer expression,
                          Boolean eyeColorPresent,
                          Boolean eyeColorReserved,
                          Boolean eyeColorUnknown,
                          Boolean eyeColorUnspecified,
                          Integer faceImageType,
                          Integer featureMask,
                          List<FeaturePoint> featurePoints,
                          Boolean genderPresent,
                          Boolean genderUnknown,
                          Boolean genderUnspecified,
                          Boolean hairColorPresent,
                          Boolean hairColorReserved,
                          Boolean hairColorUnknown,
                          Boolean hairColorUnspecified,
                          Integer height,
                          Integer imageLength,
                          String mimeType,
                          PoseAngle poseAngle,
                          PoseAngleUncertainty poseAngleUncertainty,
                          Integer quality,
                          Long recordLength,
                          Integer sourceType,
                          Integer width) {
        this.colorSpace = colorSpace;
        this.deviceType = deviceType;
        this.expression = expression;
        this.eyeColorPresent = eyeColorPresent;
        this.eyeColorReserved = eyeColorReserved;
        this.eyeColorUnknown = eyeColorUnknown;
        this.eyeColorUnspecified = eyeColorUnspecified;
        this.faceImageType = faceImageType;
        this.featureMask = featureMask;
        this.featurePoints = featurePoints;
        this.genderPresent = genderPresent;
        this.genderUnknown = genderUnknown;
        this.genderUnspecified = genderUnspecified;
        this.hairColorPresent = hairColorPresent;
        this.hairColorReserved = hairColorReserved;
        this.hairColorUnknown = hairColorUnknown;
        this.hairColorUnspecified = hairColorUnspecified;
        this.height = height;
        this.imageLength = imageLength;
        this.mimeType = mimeType;
        this.poseAngle = poseAngle;
        this.poseAngleUncertainty = poseAngleUncertainty;
        this.quality = quality;
        this.recordLength = recordLength;
        this.sourceType = sourceType;
        this.width = width;
    }

    /**
     * Many neighboring parameters share a type, so swapping two of them still compiles: passing
     * width in the height slot and height in the width slot gives an object with the dimensions
     * exchanged. The argument order here must stay in step with the constructor's parameter list.
     */
    public static FaceImageInfo of(Integer colorSpace,
                                   Integer deviceType,
                                   Integer expression,
                                   Boolean eyeColorPresent,
                                   Boolean eyeColorReserved,
                                   Boolean eyeColorUnknown,
                                   Boolean eyeColorUnspecified,
                                   Integer faceImageType,
                                   Integer featureMask,
                                   List<FeaturePoint> featurePoints,
                                   Boolean genderPresent,
                                   Boolean genderUnknown,
                                   Boolean genderUnspecified,
                                   Boolean hairColorPresent,
                                   Boolean hairColorReserved,
                                   Boolean hairColorUnknown,
                                   Boolean hairColorUnspecified,
                                   Integer height,
                                   Integer imageLength,
                                   String mimeType,
                                   PoseAngle poseAngle,
                                   PoseAngleUncertainty poseAngleUncertainty,
                                   Integer quality,
                                   Long recordLength,
                                   Integer sourceType,
                                   Integer width) {
        return new FaceImageInfo(colorSpace,
                deviceType,
                expression,
                eyeColorPresent,
                eyeColorReserved,
                eyeColorUnknown,
                eyeColorUnspecified,
                faceImageType,
                featureMask,
                featurePoints,
                genderPresent,
                genderUnknown,
                genderUnspecified,
                hairColorPresent,
                hairColorReserved,
                hairColorUnknown,
                hairColorUnspecified,
                height,
                imageLength,
                mimeType,
                poseAngle,
                poseAngleUncertainty,
                quality,
                recordLength,
                sourceType,
                width);
    }

    /**
     * The 27 decoded fragments, numbered 15636 through 15662, alternate with the 26 fields in
     * declaration order, so each field sits between two consecutive fragments; adding a field
     * means adding a fragment as well. Null fields print as null through string concatenation, and
     * featurePoints prints through the list's own toString, which shows each FeaturePoint's text.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(15636) + colorSpace + StringDecoder.decode(15637) + deviceType
                + StringDecoder.decode(15638) + expression + StringDecoder.decode(15639)
                + eyeColorPresent + StringDecoder.decode(15640) + eyeColorReserved + StringDecoder.decode(15641)
                + eyeColorUnknown + StringDecoder.decode(15642)
                + eyeColorUnspecified + StringDecoder.decode(15643) + faceImageType + StringDecoder.decode(15644)
                + featureMask + StringDecoder.decode(15645)
                + featurePoints + StringDecoder.decode(15646) + genderPresent + StringDecoder.decode(15647)
                + genderUnknown + StringDecoder.decode(15648)
                + genderUnspecified + StringDecoder.decode(15649) + hairColorPresent + StringDecoder.decode(15650)
                + hairColorReserved + StringDecoder.decode(15651)
                + hairColorUnknown + StringDecoder.decode(15652) + hairColorUnspecified + StringDecoder.decode(15653)
                + height + StringDecoder.decode(15654) + imageLength
                + StringDecoder.decode(15655) + mimeType + StringDecoder.decode(15656) + poseAngle
                + StringDecoder.decode(15657) + poseAngleUncertainty + StringDecoder.decode(15658)
                + quality + StringDecoder.decode(15659) + recordLength + StringDecoder.decode(15660) + sourceType
                + StringDecoder.decode(15661) + width + StringDecoder.decode(15662);
    }

}
