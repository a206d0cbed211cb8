package nl.galtatia.logging;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nl.galtatia.mrtd.model.AccessControlStatus.AccessCredentialType;
import nl.galtatia.mrtd.model.AccessControlStatus.Verdict;

import org.jmrtd.lds.PACEInfo;

/**
 * Projects the access control results of a read (BAC, PACE, credentials used) onto the analytics
 * access control status.
 */
public class AccessControlProjector {

	/**
	 * Holder idiom: the instance is built on the first create() call, and class initialisation
	 * makes that thread-safe.
	 */
	private static class InstanceHolder {
		static final AccessControlProjector INSTANCE = new AccessControlProjector(ProjectionSupport.create());
	}

	public static AccessControlProjector create() {
		return InstanceHolder.INSTANCE;
	}

	private final ProjectionSupport projectionSupport;

	/**
	 * Package-private so another ProjectionSupport can be supplied; null is refused at once.
	 */
	AccessControlProjector(final ProjectionSupport projectionSupport) {
		this.projectionSupport = Objects.requireNonNull(projectionSupport);
	}

	/**
	 * Fills the given analytics status in place. Verdicts and reasons are stored by name; the PACE
	 * algorithm and domain parameters are set only when PACE was actually tried (failed or
	 * succeeded), and cleared otherwise.
	 */
	Optional<nl.galtatia.logging.data.AccessControlStatus> project(final nl.galtatia.mrtd.model.AccessControlStatus status,
			final nl.galtatia.logging.data.AccessControlStatus result) {
		// With either argument null nothing is written, and the result is empty.
		if (status == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		result.setBACVerdict(projectionSupport.toName(status.getBAC()));
		result.setBACReason(projectionSupport.toName(status.getBACReason()));
		result.setPACEVerdict(projectionSupport.toName(status.getPACE()));
		result.setPACEReason(projectionSupport.toName(status.getPACEReason()));
		final PACEInfo paceInfo = status.getPACEInfo();
		// Only a present PACE that succeeded or failed counts as tried; any other verdict clears
		// the PACE fields.
		final boolean paceTried = status.getPACE() == Verdict.PRESENT_SUCCEEDED || status.getPACE() == Verdict.PRESENT_FAILED;
		if (paceTried && paceInfo != null) {
			result.setUsedPACEAlgorithmOID(paceInfo.getObjectIdentifier());
			final BigInteger parameterId = paceInfo.getParameterId();
			// intValue keeps only the low 32 bits of the parameter id.
			result.setUsedPACEDomainParametersID(parameterId == null ? null : parameterId.intValue());
		} else {
			// Cleared explicitly so a reused status object keeps no earlier PACE values.
			result.setUsedPACEAlgorithmOID(null);
			result.setUsedPACEDomainParametersID(null);
		}
		result.setCredentialTypesUsed(credentialTypeNames(status.getCredentialTypesUsed()));
		return Optional.of(result);
	}

	/**
	 * The names of the credential types in the given order; null entries are skipped and a null
	 * list stays null.
	 */
	private String[] credentialTypeNames(final List<AccessCredentialType> credentialTypes) {
		if (credentialTypes == null) {
			return null;
		}
		// Names keep the list order; null names are dropped afterwards by removeNulls.
		final List<String> names = new ArrayList<>(credentialTypes.size());
		for (final AccessCredentialType credentialType : credentialTypes) {
			names.add(projectionSupport.toName(credentialType));
		}
		return projectionSupport.removeNulls(names);
	}
}
