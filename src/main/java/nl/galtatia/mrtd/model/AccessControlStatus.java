package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.security.spec.KeySpec;
import java.util.List;

import strings.StringDecoder;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Class to hold the results of the access control.
 *
 */
public class AccessControlStatus implements Serializable {
	private static final long serialVersionUID = 0L;
	static {StringDecoder.register(AccessControlStatus.class, 1543);}

	public enum AccessCredentialType {
		NONE,
		UNKNOWN,
		BAC,
		BAP,
		CAN;
	}

	public enum Verdict {
		UNKNOWN(false, false), NOT_PRESENT(false, false), PRESENT_NOT_PERFORMED(true, false), PRESENT_FAILED(true, false), PRESENT_SUCCEEDED(true, true);

		private final boolean isPresent;
		private final boolean isSucceeded;

		/**
		 * The first flag tells whether the protocol is present and the second whether it
		 * succeeded. Only PRESENT_SUCCEEDED reports success, while PRESENT_NOT_PERFORMED and
		 * PRESENT_FAILED still count as present.
		 */
		private Verdict(boolean isPresent, boolean isSucceeded) {
			this.isPresent = isPresent;
			this.isSucceeded = isSucceeded;
		}

		public boolean isPresent() {
			return isPresent;
		}

		public boolean isSucceeded() {
			return isSucceeded;
		}
	}

	public enum ReasonCode {
		UNKNOWN, SUCCEEDED, PRESENCE_DETECTED, NOT_SUPPORTED, UNEXPECTED_EXCEPTION_FAILURE, UNSUPPORTED_KEY_TYPE_FAILURE, READ_ERROR_CONFIG_FAILURE, USING_ALTERNATIVE_CONTROL, INSUFFICIENT_CREDENTIALS
	}

	private Verdict pace;
	private ReasonCode paceReason;
	private AccessKeySpec triedPACEKey;
	private PACEInfo paceInfo;
	private PACEResult paceResult;

	private Verdict bac;
	private ReasonCode bacReason;
	private AccessKeySpec triedBACKey;
	private BACResult bacResult;

	private Verdict eacTA;
	private ReasonCode eacTAReason;
	private EACTAResult eacTAResult;

	private List<AccessCredentialType> credentialTypesUsed;

	/**
	 * Make a status with nothing done yet.
	 */
	public AccessControlStatus() {
		// BAC, EAC-TA and PACE all start as UNKNOWN with a null reason, key and result. The
		// credential list stays null.
		setAll(Verdict.UNKNOWN, null);
	}

	public AccessControlStatus(Verdict pace, ReasonCode paceReason, AccessKeySpec triedPACEKey, PACEInfo paceInfo, PACEResult paceResult, Verdict bac, ReasonCode bacReason, AccessKeySpec triedBACKey, BACResult bacResult, Verdict eacTA, ReasonCode eacTAReason, EACTAResult eacTAResult, List<AccessCredentialType> credentialTypesUsed) {
		// The constructor goes through the setters, so both key-type checks apply here too.
		setPACE(pace, paceReason, triedPACEKey, paceInfo, paceResult);
		setBAC(bac, bacReason, triedBACKey, bacResult);
		setEACTA(eacTA, eacTAReason, eacTAResult);
		setCredentialTypesUsed(credentialTypesUsed);
	}

	public AccessControlStatus(Verdict pace, ReasonCode paceReason, AccessKeySpec triedPACEKey, PACEInfo paceInfo, PACEResult paceResult, Verdict bac, ReasonCode bacReason, AccessKeySpec triedBACKey, BACResult bacResult, Verdict eacTA, ReasonCode eacTAReason, EACTAResult eacTAResult) {
		// With no list given, credentialTypesUsed is null, which toString prints the same way as
		// an empty list.
		this(pace, paceReason, triedPACEKey, paceInfo, paceResult, bac, bacReason, triedBACKey, bacResult, eacTA, eacTAReason, eacTAResult, null);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final AccessControlStatus other = (AccessControlStatus) obj;
		if (bac != other.bac) { return false; }
		if (bacReason != other.bacReason) { return false; }
		if (eacTAReason != other.eacTAReason) { return false; }
		if (eacTAResult == null) {
			if (other.eacTAResult != null) { return false; }
		} else if (!eacTAResult.equals(other.eacTAResult)) { return false; }
		if (eacTA != other.eacTA) { return false; }
		if (pace != other.pace) { return false; }
		if (paceReason != other.paceReason) { return false; }
		if (triedBACKey == null) {
			if (other.triedBACKey != null) { return false; }
		} else if (!triedBACKey.equals(other.triedBACKey)) { return false; }
		if (bacResult == null) {
			if (other.bacResult != null) { return false; }
		} else if (!bacResult.equals(other.bacResult)) { return false; }
		if (triedPACEKey == null) {
			if (other.triedPACEKey != null) { return false; }
		} else if (!triedPACEKey.equals(other.triedPACEKey)) { return false; }
		if (paceResult == null) {
			if (other.paceResult != null) { return false; }
		} else if (!paceResult.equals(other.paceResult)) { return false; }
		if (credentialTypesUsed == null) {
			if (other.credentialTypesUsed != null) { return false; }
		} else if (!credentialTypesUsed.equals(other.credentialTypesUsed)) { return false; }
		return true;
	}

	/**
	 * Gets the verdict on BAC.
	 *
	 * @return the verdict on BAC
	 */
	public synchronized Verdict getBAC() {
		return bac;
	}

	/**
	 * Get why BAC was the way it was.
	 *
	 * @return the reason BAC was the way it was
	 */
	public synchronized ReasonCode getBACReason() {
		return bacReason;
	}

	/**
	 * Get the BAC result data.
	 *
	 * @return the BAC result data
	 */
	public synchronized BACResult getBACResult() {
		return bacResult;
	}

	/**
	 * Return the types of credential used.
	 *
	 * @return the types of credential used.
	 */
	public List<AccessCredentialType> getCredentialTypesUsed() {
		return this.credentialTypesUsed;
	}

	/**
	 * Gets the verdict on EACTA.
	 *
	 * @return the verdict on EACTA
	 */
	public synchronized Verdict getEACTA() {
		return eacTA;
	}

	/**
	 * Get why EACTA was the way it was.
	 *
	 * @return the reason EACTA was the way it was
	 */
	public synchronized ReasonCode getEACTAReason() {
		return eacTAReason;
	}

	/**
	 * Get the EACTA result data.
	 *
	 * @return the EACTA data
	 */
	public synchronized EACTAResult getEACTAResult() {
		return eacTAResult;
	}

	/**
	 * Gets a verdict on PACE.
	 *
	 * @return the verdict on PACE
	 */
	public synchronized Verdict getPACE() {
		return pace;
	}

	/**
	 * Get the PACE info.
	 *
	 * @return the PACE info
	 */
	public synchronized PACEInfo getPACEInfo() {
		return paceInfo;
	}

	/**
	 * Get why PACE was the way it was.
	 *
	 * @return the reason PACE was the way it was
	 */
	public synchronized ReasonCode getPACEReason() {
		return paceReason;
	}

	/**
	 * Get the PACE result data.
	 *
	 * @return the PACE data
	 */
	public synchronized PACEResult getPACEResult() {
		return paceResult;
	}

	/**
	 * Get the tried BAC data.
	 *
	 * @return the tried BAC data
	 */
	public synchronized KeySpec getTriedBACEntry() {
		return triedBACKey;
	}

	/**
	 * Get the tried PACE key data.
	 *
	 * @return the tried PACE key data
	 */
	public synchronized KeySpec getTriedPACEKey() {
		return triedPACEKey;
	}

	@Override
	public int hashCode() {
		final int prime = 333667;
		int result = 37;
		// Each step is result = 333667 * result + field hash, starting from 37. A null field adds
		// 0.
		result = prime * result + ((bac == null) ? 0 : bac.hashCode());
		result = prime * result + ((bacReason == null) ? 0 : bacReason.hashCode());
		result = prime * result + ((eacTAReason == null) ? 0 : eacTAReason.hashCode());
		result = prime * result + ((eacTAResult == null) ? 0 : eacTAResult.hashCode());
		result = prime * result + ((eacTA == null) ? 0 : eacTA.hashCode());
		result = prime * result + ((pace == null) ? 0 : pace.hashCode());
		result = prime * result + ((paceReason == null) ? 0 : paceReason.hashCode());
		result = prime * result + ((triedBACKey == null) ? 0 : triedBACKey.hashCode());
		result = prime * result + ((bacResult == null) ? 0 : bacResult.hashCode());
		result = prime * result + ((triedPACEKey == null) ? 0 : triedPACEKey.hashCode());
		result = prime * result + ((paceResult == null) ? 0 : paceResult.hashCode());
		result = prime * result + ((credentialTypesUsed == null) ? 0 : credentialTypesUsed.hashCode());
		return result;
	}

	/**
	 * Is BAC present?
	 *
	 * @return is BAC present
	 */
	public boolean isBACPresent() {
		// The verdict must not be null here. After a setter is given a null verdict, this and the
		// other isX methods throw NullPointerException.
		return bac.isPresent();
	}

	/**
	 * Did BAC succeed?
	 *
	 * @return did BAC succeed
	 */
	public boolean isBACSucceeded() {
		return bac.isSucceeded();
	}

	/**
	 * Is EACTA present?
	 *
	 * @return is EACTA present
	 */
	public boolean isEACTAPresent() {
		return eacTA.isPresent();
	}

	/**
	 * Did EACTA succeed?
	 *
	 * @return did EACTA succeed
	 */
	public boolean isEACTASucceeded() {
		return eacTA.isSucceeded();
	}

	/**
	 * Is PACE present?
	 *
	 * @return is PACE present
	 */
	public boolean isPACEPresent() {
		return pace.isPresent();
	}

	/**
	 * Did PACE succeed?
	 *
	 * @return did PACE succeed
	 */
	public boolean isPACESucceeded() {
		return pace.isSucceeded();
	}

	/**
	 * Set all the verdicts to the same verdict and reason.
	 *
	 * @param verdict
	 *            the verdict to set all to
	 * @param reason
	 *            the reason to set all to
	 */
	@Deprecated
	public synchronized void setAll(Verdict verdict, ReasonCode reason) {
		// This clears the tried keys, PACE info and result data of all three protocols, not only
		// the verdicts.
		setBAC(verdict, reason, null, null);
		setEACTA(verdict, reason, null);
		setPACE(verdict, reason, null, null, null);
	}

	/**
	 * Sets the verdict on BAC.
	 *
	 * @param bac
	 *            the verdict on BAC
	 */
	public synchronized void setBAC(Verdict bac, ReasonCode reason, KeySpec triedKey, BACResult data) {
		// Only AccessKeySpec keys can be stored. Any other KeySpec is rejected before a field
		// changes, so a failed call leaves the earlier BAC state as it was. A null key is accepted
		// and clears the stored key.
		if (triedKey != null && !(triedKey instanceof AccessKeySpec)) { throw new IllegalArgumentException(StringDecoder.decode(33908)); }
		this.bac = bac;
		this.bacReason = reason;
		this.triedBACKey = (AccessKeySpec) triedKey;
		this.bacResult = data;
	}

	/**
	 * Register an access credential that was used.
	 *
	 * @param credentialTypesUsed
	 *            the credential used
	 */
	public void setCredentialTypesUsed(List<AccessCredentialType> credentialTypesUsed) {
		// The list is kept as given, not copied, so later changes to the caller's list show up
		// here.
		this.credentialTypesUsed = credentialTypesUsed;
	}

	/**
	 * Sets the verdict on EACTA.
	 *
	 * @param eacTA
	 *            the verdict on EACTA
	 */
	public synchronized void setEACTA(Verdict eacTA, ReasonCode reason, EACTAResult data) {
		this.eacTA = eacTA;
		this.eacTAReason = reason;
		this.eacTAResult = data;
	}

	/**
	 * Sets the verdict on PACE.
	 *
	 * @param pace
	 *            the verdict on PACE
	 */
	public synchronized void setPACE(Verdict pace, ReasonCode reason, KeySpec triedKey, PACEInfo paceInfo, PACEResult paceResultData) {
		// This is the same rule as for BAC. A key that is not an AccessKeySpec throws before any
		// PACE field is touched, and null is allowed.
		if (triedKey != null && !(triedKey instanceof AccessKeySpec)) { throw new IllegalArgumentException(StringDecoder.decode(33909)); }
		this.pace = pace;
		this.paceReason = reason;
		this.triedPACEKey = (AccessKeySpec) triedKey;
		this.paceInfo = paceInfo;
		this.paceResult = paceResultData;
	}

	@Override
	public String toString() {
		return StringDecoder.decode(33910) + bac + StringDecoder.decode(33911) + pace + StringDecoder.decode(33912) + eacTA + StringDecoder.decode(33913) + toString(credentialTypesUsed) + StringDecoder.decode(33914);
	}

	/**
	 * The names are joined with a comma and no space, so [BAC, CAN] gives "BAC,CAN". A null or
	 * empty list gives one fixed text.
	 */
	private static String toString(List<AccessCredentialType> credentialTypes) {
		if (credentialTypes == null || credentialTypes.isEmpty()) { return StringDecoder.decode(33907); }
		final StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (final AccessCredentialType credentialType : credentialTypes) {
			if (first) {
				first = false;
			} else {
				builder.append(',');
			}
			builder.append(credentialType.toString());
		}
		return builder.toString();
	}
}
