package nl.galtatia.logging;

import java.util.Objects;

import nl.galtatia.logging.data.Dimension;
import nl.galtatia.logging.data.Feature;
import nl.galtatia.logging.data.Features;
import nl.galtatia.logging.data.QualityCriteria;
import nl.galtatia.logging.data.QualityCriterion;
import nl.galtatia.logging.data.VIZCapture;
import nl.galtatia.logging.data.VIZCaptureRequest;
import nl.galtatia.logging.data.VIZCaptureResult;
import nl.galtatia.mrtd.model.VIZOCRSession;

/**
 * Projects a VIZ capture of one document side (its request, result, OCR of the MRZ, quality
 * criteria and features) onto the analytics capture. Enum values are stored by name.
 */
public class VIZProjector {

	/**
	 * The holder class builds INSTANCE on the first call to create(), lazily and thread-safe.
	 */
	private static class InstanceHolder {
		static final VIZProjector INSTANCE = new VIZProjector(ProjectionSupport.create());
	}

	public static VIZProjector create() {
		return InstanceHolder.INSTANCE;
	}

	private final ProjectionSupport projectionSupport;

	VIZProjector(final ProjectionSupport projectionSupport) {
		this.projectionSupport = Objects.requireNonNull(projectionSupport);
	}

	/**
	 * Fills the given analytics capture in place. An existing request and result are filled rather
	 * than replaced, so values only the analytics side has (fast capture mode, quality criteria,
	 * features) stay. The MRZ of the OCR session is described into the result's OCR record.
	 */
	Optional<VIZCapture> from(final nl.galtatia.mrtd.model.VIZCapture vizCapture, final VIZOCRSession vizOCRSession,
			final VIZCapture result) {
		// When either the capture or the target is null, nothing is filled and the result is
		// empty.
		if (vizCapture == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		// These fields are overwritten even when the source value is null.
		result.setCompletion(projectionSupport.toName(vizCapture.getCompletion()));
		result.setFailureCause(vizCapture.getFailureCause());
		result.setCancelledAfter(vizCapture.getCancelledAfter());
		// A null list stays null; otherwise its null entries are removed.
		result.setAllowedPageConfigurations(vizCapture.getAllowedPageConfigurations() == null ? null
				: projectionSupport.removeNulls(vizCapture.getAllowedPageConfigurations()));
		final nl.galtatia.mrtd.model.VIZCaptureRequest request = vizCapture.getRequest();
		if (request != null) {
			if (result.getRequest() == null) {
				result.setRequest(new VIZCaptureRequest());
			}
			fromRequest(request, result.getRequest());
		}
		final nl.galtatia.mrtd.model.VIZCaptureResult captureResult = vizCapture.getResult();
		// A result record is made when there is a capture result or an OCR session, so an OCR-only
		// capture still gets a result to hold the OCR record.
		if (captureResult != null || vizOCRSession != null) {
			if (result.getResult() == null) {
				result.setResult(new VIZCaptureResult());
			}
			final VIZCaptureResult target = result.getResult();
			if (captureResult != null) {
				fromResult(captureResult, target);
			}
			if (vizOCRSession != null) {
				// The existing OCR record is passed along with the MRZ.
				target.setOcrResult(projectionSupport.from(vizOCRSession.getMRZ(), target.getOcrResult()).unwrap());
			}
		}
		return Optional.of(result);
	}

	private void fromRequest(final nl.galtatia.mrtd.model.VIZCaptureRequest request, final VIZCaptureRequest target) {
		target.setDescription(request.getDescription());
		target.setRequireSharpImage(request.getRequireSharpImage());
		target.setRequireNoGlareOnDocument(request.getRequireNoGlareOnDocument());
		target.setRequireNoFingerOnDocument(request.getRequireNoFingerOnDocument());
		target.setRequireMRZ(request.getRequireMRZ());
		target.setRequireFaceImage(request.getRequireFaceImage());
		target.setRequireQRCode(request.getRequireQRCode());
		target.setAllowLoweringQualityRequirements(request.getAllowLoweringQualityRequirements());
		target.setAllowDisregardingFaceImageRequirement(request.getAllowDisregardingFaceImageRequirement());
		target.setAllowDisregardingMRZRequirement(request.getAllowDisregardingMRZRequirement());
		target.setAllowDisregardingQRCodeRequirement(request.getAllowDisregardingQRCodeRequirement());
		target.setMrzValidation(projectionSupport.toName(request.getMrzValidation()));
		target.setAllowManualCaptureAfter(request.getAllowManualCaptureAfter());
	}

	private void fromResult(final nl.galtatia.mrtd.model.VIZCaptureResult captureResult, final VIZCaptureResult target) {
		target.setPageCaptureConfigurationName(captureResult.getPageCaptureConfigurationName());
		target.setDocumentFirstSeenAfter(captureResult.getDocumentFirstSeenAfter());
		target.setDocumentCapturedAfter(captureResult.getDocumentCapturedAfter());
		target.setNumberOfFullResAttempts(captureResult.getNumberOfFullResAttempts());
		target.setFileSize(captureResult.getFileSize());
		final nl.galtatia.mrtd.model.Dimension dimension = captureResult.getDimension();
		// A null dimension clears the target's dimension.
		target.setDimension(dimension == null ? null : Dimension.of(dimension.getWidth(), dimension.getHeight()));
	}

	Optional<QualityCriteria> from(final nl.galtatia.mrtd.model.QualityCriteria qualityCriteria) {
		if (qualityCriteria == null) {
			return Optional.empty();
		}
		// A missing criterion becomes null in the analytics record.
		return Optional.of(QualityCriteria.of(fromCriterion(qualityCriteria.getSharpImage()),
				fromCriterion(qualityCriteria.getNoGlare()), fromCriterion(qualityCriteria.getNoFinger())));
	}

	private QualityCriterion fromCriterion(final nl.galtatia.mrtd.model.QualityCriterion criterion) {
		if (criterion == null) {
			return null;
		}
		return QualityCriterion.of(criterion.isRequired(), projectionSupport.toName(criterion.getResult()));
	}

	/**
	 * The analytics features carry the MRZ, face image and QR code; the document feature and all
	 * coordinates are left out.
	 */
	Optional<Features> from(final nl.galtatia.mrtd.model.Features features) {
		if (features == null) {
			return Optional.empty();
		}
		// The argument order (MRZ, face image, QR code) must match Features.of.
		return Optional.of(Features.of(fromFeature(features.getMrz()), fromFeature(features.getFaceImage()),
				fromFeature(features.getQRCode())));
	}

	private Feature fromFeature(final nl.galtatia.mrtd.model.Feature feature) {
		if (feature == null) {
			return null;
		}
		return Feature.of(feature.isRequired(), projectionSupport.toName(feature.getResult()));
	}
}
