package nl.galtatia.logging;

import java.util.ArrayList;
import java.util.List;

import net.sf.scuba.data.Gender;

import nl.galtatia.logging.data.lds.cbeff.FaceImageInfo;
import nl.galtatia.logging.data.lds.cbeff.FaceInfo;
import nl.galtatia.logging.data.lds.cbeff.FeaturePoint;
import nl.galtatia.logging.data.lds.cbeff.PoseAngle;
import nl.galtatia.logging.data.lds.cbeff.PoseAngleUncertainty;

/**
 * Projects the facial biometric records of DG2 (ISO/IEC 19794-5) onto the analytics records: the
 * image's technical properties and feature points, and for eye colour, hair colour and gender only
 * whether a value is given, not the value itself.
 */
public class BiometricsProjector {

	/**
	 * Holder idiom: the instance is built on the first create() call, and class initialisation
	 * makes that thread-safe.
	 */
	private static class InstanceHolder {
		static final BiometricsProjector INSTANCE = new BiometricsProjector();
	}

	public static BiometricsProjector create() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * One analytics face info per face info, in the input order; null entries are skipped. Empty
	 * when the list is null or empty.
	 */
	Optional<List<FaceInfo>> projectFaceInfos(final List<org.jmrtd.lds.iso19794.FaceInfo> faceInfos) {
		// A non-empty list holding only nulls gives an empty list rather than an empty Optional.
		if (faceInfos == null || faceInfos.isEmpty()) {
			return Optional.empty();
		}
		final List<FaceInfo> result = new ArrayList<>(faceInfos.size());
		for (final org.jmrtd.lds.iso19794.FaceInfo faceInfo : faceInfos) {
			if (faceInfo == null) {
				continue;
			}
			// A face info without image infos still yields an entry, with an empty image list.
			final List<FaceImageInfo> imageInfos = new ArrayList<>();
			final List<org.jmrtd.lds.iso19794.FaceImageInfo> sourceImageInfos = faceInfo.getFaceImageInfos();
			if (sourceImageInfos != null) {
				for (final org.jmrtd.lds.iso19794.FaceImageInfo imageInfo : sourceImageInfos) {
					if (imageInfo != null) {
						imageInfos.add(projectFaceImageInfo(imageInfo));
					}
				}
			}
			result.add(FaceInfo.of(imageInfos));
		}
		return Optional.of(result);
	}

	/**
	 * Eye colour, hair colour and gender each become flags (present, unknown, unspecified, and for
	 * the colours reserved) rather than values. Reserved is set only when none of the other three
	 * flags hold.
	 */
	FaceImageInfo projectFaceImageInfo(final org.jmrtd.lds.iso19794.FaceImageInfo value) {
		final org.jmrtd.lds.iso19794.FaceImageInfo.EyeColor eyeColor = value.getEyeColor();
		final boolean eyeColorUnspecified = eyeColor == org.jmrtd.lds.iso19794.FaceImageInfo.EyeColor.UNSPECIFIED;
		final boolean eyeColorUnknown = eyeColor == org.jmrtd.lds.iso19794.FaceImageInfo.EyeColor.UNKNOWN;
		final boolean eyeColorPresent = ProjectionSupport.eyeColors.contains(eyeColor);
		final int hairColor = value.getHairColor();
		final boolean hairColorUnspecified = hairColor == org.jmrtd.lds.iso19794.FaceImageInfo.HAIR_COLOR_UNSPECIFIED;
		final boolean hairColorUnknown = hairColor == org.jmrtd.lds.iso19794.FaceImageInfo.HAIR_COLOR_UNKNOWN;
		// Codes from BALD to BLUE inclusive count as a given hair colour.
		final boolean hairColorPresent = hairColor >= org.jmrtd.lds.iso19794.FaceImageInfo.HAIR_COLOR_BALD
				&& hairColor <= org.jmrtd.lds.iso19794.FaceImageInfo.HAIR_COLOR_BLUE;
		// The gender comparisons call equals on the constants, so a null gender gives false rather
		// than an exception.
		final Gender gender = value.getGender();
		return FaceImageInfo.of(value.getColorSpace(),
				value.getDeviceType(),
				value.getExpression(),
				eyeColorPresent,
				// A code outside the standard's list is reserved.
				!eyeColorPresent && !eyeColorUnknown && !eyeColorUnspecified,
				eyeColorUnknown,
				eyeColorUnspecified,
				value.getFaceImageType(),
				value.getFeatureMask(),
				projectFeaturePoints(value.getFeaturePoints()),
				ProjectionSupport.genders.contains(gender),
				Gender.UNKNOWN.equals(gender),
				Gender.UNSPECIFIED.equals(gender),
				hairColorPresent,
				!hairColorPresent && !hairColorUnknown && !hairColorUnspecified,
				hairColorUnknown,
				hairColorUnspecified,
				value.getHeight(),
				value.getImageLength(),
				value.getMimeType(),
				projectPoseAngle(value.getPoseAngle()),
				projectPoseAngleUncertainty(value.getPoseAngleUncertainty()),
				value.getQuality(),
				value.getRecordLength(),
				value.getSourceType(),
				value.getWidth());
	}

	private List<FeaturePoint> projectFeaturePoints(final org.jmrtd.lds.iso19794.FaceImageInfo.FeaturePoint[] featurePoints) {
		// A null array stays null instead of becoming an empty list; null points are skipped.
		if (featurePoints == null) {
			return null;
		}
		final List<FeaturePoint> result = new ArrayList<>(featurePoints.length);
		for (final org.jmrtd.lds.iso19794.FaceImageInfo.FeaturePoint point : featurePoints) {
			if (point != null) {
				result.add(FeaturePoint.of(point.getMajorCode(), point.getMinorCode(), point.getX(), point.getY()));
			}
		}
		return result;
	}

	/**
	 * The record stores the pose angle as yaw, pitch, roll.
	 */
	private PoseAngle projectPoseAngle(final int[] angle) {
		// An array shorter than three gives null; elements past the third are ignored.
		if (angle == null || angle.length < 3) {
			return null;
		}
		// Reordered from yaw, pitch, roll: {10, 20, 30} is passed as of(20, 30, 10).
		return PoseAngle.of(angle[1], angle[2], angle[0]);
	}

	private PoseAngleUncertainty projectPoseAngleUncertainty(final int[] uncertainty) {
		if (uncertainty == null || uncertainty.length < 3) {
			return null;
		}
		// Reordered the same way as the pose angle: {1, 2, 3} is passed as of(2, 3, 1).
		return PoseAngleUncertainty.of(uncertainty[1], uncertainty[2], uncertainty[0]);
	}
}
