package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The verdicts of passive and active authentication of a document: data group hashes (HT), the
 * document signer's signature over the SOD (DS), the signer's chain to a country signing CA (CS),
 * active authentication (AA) and EAC chip authentication (EACCA), each with its reason.
 */
public class VerificationStatus implements Serializable {

	private static final long serialVersionUID = 0L;

	public enum Verdict {
		/**
		 * NOT_PRESENT and UNKNOWN both count as not present. Only PRESENT_SUCCEEDED counts as
		 * succeeded, so a failed or unchecked check is still present.
		 */
		UNKNOWN(false, false), NOT_PRESENT(false, false), PRESENT_NOT_CHECKED(true, false), PRESENT_FAILED(true, false), PRESENT_SUCCEEDED(true, true);

		private final boolean isPresent;
		private final boolean isSucceeded;

		Verdict(boolean isPresent, boolean isSucceeded) {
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
		UNKNOWN, SUCCEEDED, PRESENCE_DETECTED, NOT_SUPPORTED, UNEXPECTED_EXCEPTION_FAILURE, READ_ERROR_CONFIGURATION_FAILURE,
		READ_ERROR_SOD_FAILURE, SIGNATURE_CHECKED, SIGNATURE_FAILURE, FOUND_A_CHAIN_SUCCEEDED, COULD_NOT_BUILD_CHAIN_FAILURE,
		NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE, CERTIFICATE_EXPIRED, ALL_HASHES_MATCH, HASH_MISMATCH_FAILURE,
		STORED_HASH_NOT_FOUND_FAILURE, UNSUPPORTED_DIGEST_ALGORITHM_FAILURE, UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE,
		UNSUPPORTED_KEY_TYPE_FAILURE, NON_MATCH_ALERT, NO_VERIFIER
	}

	/**
	 * Every check reads UNKNOWN until its setter runs.
	 */
	private Verdict aa = Verdict.UNKNOWN;
	private ReasonCode aaReason = ReasonCode.UNKNOWN;
	private ActiveAuthenticationResult aaResult;

	private Verdict eacca = Verdict.UNKNOWN;
	private ReasonCode eaccaReason = ReasonCode.UNKNOWN;
	private CAResult eaccaResult;

	private Verdict ht = Verdict.UNKNOWN;
	private ReasonCode htReason = ReasonCode.UNKNOWN;
	private Map<Integer, HashMatchResult> hashResults;

	private Verdict ds = Verdict.UNKNOWN;
	private ReasonCode dsReason = ReasonCode.UNKNOWN;

	private Verdict cs = Verdict.UNKNOWN;
	private ReasonCode csReason = ReasonCode.UNKNOWN;
	private List<Certificate> certificateChain;

	public VerificationStatus() {
	}

	public synchronized Verdict getAA() {
		return aa;
	}

	public synchronized ReasonCode getAAReason() {
		return aaReason;
	}

	public synchronized ActiveAuthenticationResult getAAResult() {
		return aaResult;
	}

	public synchronized Verdict getEACCA() {
		return eacca;
	}

	public synchronized ReasonCode getEACCAReason() {
		return eaccaReason;
	}

	public synchronized CAResult getEACCAResult() {
		return eaccaResult;
	}

	public synchronized Verdict getHT() {
		return ht;
	}

	public synchronized ReasonCode getHTReason() {
		return htReason;
	}

	/** The stored and computed hash of each data group checked, by data group number. */
	public synchronized Map<Integer, HashMatchResult> getHashResults() {
		// A read-only view of the map held now; a later setHT replaces that map rather than
		// changing it. A null stays null, not empty.
		return hashResults == null ? null : Collections.unmodifiableMap(hashResults);
	}

	public synchronized Verdict getDS() {
		return ds;
	}

	public synchronized ReasonCode getDSReason() {
		return dsReason;
	}

	public synchronized Verdict getCS() {
		return cs;
	}

	public synchronized ReasonCode getCSReason() {
		return csReason;
	}

	/** The chain from the document signer up to the trust anchor, when one was found. */
	public synchronized List<Certificate> getCertificateChain() {
		return certificateChain == null ? null : Collections.unmodifiableList(certificateChain);
	}

	/**
	 * Not synchronized itself, but it reads a single field through the synchronized getter.
	 */
	public boolean isAAPresent() {
		return getAA().isPresent();
	}

	public boolean isEACCAPresent() {
		return getEACCA().isPresent();
	}

	public boolean isCSPresent() {
		return getCS().isPresent();
	}

	/**
	 * Verdict, reason and result are set under one lock, so a reader never sees a verdict with an
	 * older reason. The result is kept as passed, not copied.
	 */
	public synchronized void setAA(Verdict verdict, ReasonCode reason, ActiveAuthenticationResult result) {
		this.aa = verdict;
		this.aaReason = reason;
		this.aaResult = result;
	}

	public synchronized void setEACCA(Verdict verdict, ReasonCode reason, CAResult result) {
		this.eacca = verdict;
		this.eaccaReason = reason;
		this.eaccaResult = result;
	}

	public synchronized void setHT(Verdict verdict, ReasonCode reason, Map<Integer, HashMatchResult> hashResults) {
		this.ht = verdict;
		this.htReason = reason;
		// Copied into a TreeMap, ordered by data group number; later changes to the argument don't
		// reach it. A null key throws NullPointerException.
		this.hashResults = hashResults == null ? null : new TreeMap<Integer, HashMatchResult>(hashResults);
	}

	public synchronized void setDS(Verdict verdict, ReasonCode reason) {
		this.ds = verdict;
		this.dsReason = reason;
	}

	public synchronized void setCS(Verdict verdict, ReasonCode reason, List<Certificate> certificateChain) {
		this.cs = verdict;
		this.csReason = reason;
		// Copied in the same order, so later changes to the caller's list don't reach it; the
		// certificates themselves are shared.
		this.certificateChain = certificateChain == null ? null : new ArrayList<Certificate>(certificateChain);
	}

}
