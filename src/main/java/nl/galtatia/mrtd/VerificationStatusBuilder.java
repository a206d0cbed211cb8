package nl.galtatia.mrtd;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.HashMatchResult;
import nl.galtatia.mrtd.model.VerificationStatus;
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode;
import nl.galtatia.mrtd.model.VerificationStatus.Verdict;

/**
 * Collects verdicts into a {@link VerificationStatus}; concurrent verification tasks may write to
 * one builder. {@link #build()} hands out a copy.
 */
public class VerificationStatusBuilder {

  /**
   * Never handed out; callers only get copies, so the status can't change outside this builder's
   * lock.
   */
  private final VerificationStatus status;

  public VerificationStatusBuilder() {
    status = new VerificationStatus();
  }

  public VerificationStatusBuilder(VerificationStatus status) {
    // A copy, so later changes to the argument don't reach this builder. A null argument gives an
    // all-UNKNOWN status.
    this.status = copy(status);
  }

  /**
   * Copied under the lock, so one build never mixes verdicts from two writers part way through.
   */
  public synchronized VerificationStatus build() {
    return copy(status);
  }

  public synchronized VerificationStatusBuilder withHT(Verdict verdict, ReasonCode reason, Map<Integer, HashMatchResult> hashResults) {
    status.setHT(verdict, reason, hashResults);
    return this;
  }

  public synchronized VerificationStatusBuilder withDS(Verdict verdict, ReasonCode reason) {
    status.setDS(verdict, reason);
    return this;
  }

  public synchronized VerificationStatusBuilder withCS(Verdict verdict, ReasonCode reason, List<Certificate> certificateChain) {
    status.setCS(verdict, reason, certificateChain);
    return this;
  }

  public synchronized VerificationStatusBuilder withAA(Verdict verdict, ReasonCode reason, ActiveAuthenticationResult result) {
    status.setAA(verdict, reason, result);
    return this;
  }

  public synchronized VerificationStatusBuilder withEACCA(Verdict verdict, ReasonCode reason, CAResult result) {
    status.setEACCA(verdict, reason, result);
    return this;
  }

  /**
   * The same result object the status holds, not a copy.
   */
  public synchronized ActiveAuthenticationResult getAAResult() {
    return status.getAAResult();
  }

  public synchronized CAResult getEACCAResult() {
    return status.getEACCAResult();
  }

  public synchronized Verdict getEACCA() {
    return status.getEACCA();
  }

  public synchronized boolean isAAPresent() {
    return status.isAAPresent();
  }

  public synchronized boolean isEACCAPresent() {
    return status.isEACCAPresent();
  }

  /**
   * The setters copy the hash map and the chain into new collections, so the copy shares none with
   * its source. The results and certificates themselves are shared.
   */
  private static VerificationStatus copy(VerificationStatus source) {
    VerificationStatus copy = new VerificationStatus();
    if (source != null) {
      copy.setHT(source.getHT(), source.getHTReason(), source.getHashResults());
      copy.setDS(source.getDS(), source.getDSReason());
      copy.setCS(source.getCS(), source.getCSReason(), source.getCertificateChain());
      copy.setAA(source.getAA(), source.getAAReason(), source.getAAResult());
      copy.setEACCA(source.getEACCA(), source.getEACCAReason(), source.getEACCAResult());
    }
    return copy;
  }
}
