package nl.galtatia.mrtd;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import nl.galtatia.euedl.service.BAPKeySpec;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlStatus.AccessCredentialType;
import nl.galtatia.mrtd.model.AccessControlStatus.ReasonCode;
import nl.galtatia.mrtd.model.AccessControlStatus.Verdict;

import strings.StringDecoder;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.BACKeySpec;
import org.jmrtd.PACEKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Builder class for {@link AccessControlStatus}. When building <tt>AccessControlStatus</tt> with this class
 * getters and setters will handle applying defensive copies when necessary, so no need to do copying in the
 * caller's code.
 *
 * @see AccessControlStatus
 */
public class AccessControlStatusBuilder {
  /** The logger. */
  private static final Logger logger = Logger.getLogger(StringDecoder.decode(28661));

  /** The access control status. */
  private final AccessControlStatus status;

  /**
   * Creates an empty access control status object.
   */
  public AccessControlStatusBuilder() {
    // The builder owns this instance and never hands it out. build gives callers a copy instead.
    status = new AccessControlStatus();
  }

  /**
   * Creates a (shallow) copy of <code>status</code>.
   *
   * @param status the access control status object to copy
   */
  public AccessControlStatusBuilder(AccessControlStatus status) {
    // Copies the argument so later builder calls do not change the caller's object.
    this.status = copyStatus(status);
  }

  /**
   * Builds the access control status object with the current settings.
   *
   * @return an access control status object
   */
  public AccessControlStatus build() {
    // Returns a new copy on each call, so a built status stays as it was when the builder is
    // changed later. The protocol result objects themselves are shared, not cloned.
    return copyStatus(status);
  }

  public Verdict getBAC() {
    return status.getBAC();
  }

  public BACResult getBACResult() {
    return status.getBACResult();
  }

  public Verdict getEACTA() {
    return status.getEACTA();
  }

  public EACTAResult getEACTAResult() {
    return status.getEACTAResult();
  }

  public Verdict getPACE() {
    return status.getPACE();
  }

  public PACEResult getPACEResult() {
    return status.getPACEResult();
  }

  public boolean isBACPresent() {
    return status.isBACPresent();
  }

  public boolean isBACSucceeded() {
    return status.isBACSucceeded();
  }

  public boolean isEACTAPresent() {
    return status.isEACTAPresent();
  }

  public boolean isEACTASucceeded() {
    return status.isEACTASucceeded();
  }

  public boolean isPACEPresent() {
    return status.isPACEPresent();
  }

  public boolean isPACESucceeded() {
    return status.isPACESucceeded();
  }

  /**
   * Sets credential types based on <code>key</code>.
   *
   * @see #credentialTypesOf(AccessKeySpec)
   *
   * @param key the access key
   *
   * @return a reference to this builder
   */
  public AccessControlStatusBuilder withAccessKey(AccessKeySpec key) {
    // Replaces any credential types set before. It always stores a one-element list, never null or
    // empty.
    status.setCredentialTypesUsed(credentialTypesOf(key));
    return this;
  }

  /**
   * Sets results of the BAC protocol execution.
   *
   * @param verdict status of BAC execution
   * @param reason the reason code
   * @param entry access key specification
   * @param result the BAC outcome
   *
   * @return a reference to this builder
   */
  public AccessControlStatusBuilder withBAC(Verdict verdict, ReasonCode reason, AccessKeySpec entry, BACResult result) {
    // Every field of the BAC outcome is set in one call, so the verdict, reason, key and result
    // stay consistent with each other.
    status.setBAC(verdict, reason, entry, result);
    return this;
  }

  /**
   * Sets results of the EAC-TA protocol execution.
   *
   * @param verdict status of EACTA execution
   * @param reason the reason code
   * @param result the EACTA outcome
   *
   * @return a reference to this builder
   */
  public AccessControlStatusBuilder withEACTA(Verdict verdict, ReasonCode reason, EACTAResult result) {
    status.setEACTA(verdict, reason, result);
    return this;
  }

  /**
   * Sets results of the PACE protocol execution.
   *
   * @param verdict status of PACE execution
   * @param reason the reason code
   * @param key the PACE key used in the execution
   * @param info the PACE info used in the execution
   * @param result the PACE result
   *
   * @return a reference to this builder
   */
  public AccessControlStatusBuilder withPACE(Verdict verdict, ReasonCode reason, AccessKeySpec key, PACEInfo info, PACEResult result) {
    status.setPACE(verdict, reason, key, info, result);
    return this;
  }

  /**
   * Copies <code>status</code>.
   *
   * @param status the access control status to copy
   *
   * @return a copy
   */
  private static AccessControlStatus copyStatus(AccessControlStatus status) {
    // Copies each protocol's fields through the same setters the builder uses, so the copy keeps
    // the same verdicts, reasons, keys and results.
    AccessControlStatus copy = new AccessControlStatus();
    copy.setBAC(status.getBAC(), status.getBACReason(), status.getTriedBACEntry(), status.getBACResult());
    copy.setPACE(status.getPACE(), status.getPACEReason(), status.getTriedPACEKey(), status.getPACEInfo(), status.getPACEResult());
    copy.setEACTA(status.getEACTA(), status.getEACTAReason(), status.getEACTAResult());
    List<AccessCredentialType> types = status.getCredentialTypesUsed();
    // An unmodifiable view over the source list, not a snapshot. A null list stays null rather
    // than becoming empty.
    copy.setCredentialTypesUsed(types == null ? null : Collections.unmodifiableList(types));
    return copy;
  }

  /**
   * Returns the credential types for the given <code>key</code>.
   *
   * @param key the access key
   *
   * @return the associated types
   */
  private static List<AccessCredentialType> credentialTypesOf(AccessKeySpec key) {
    // A null key is not an error. It maps to NONE.
    if (key == null) {
      /* No key: credential type NONE. */
      return Collections.singletonList(AccessCredentialType.NONE);
    }

    /* There was a key presented, determine what kind of key it was. */
    if (StringDecoder.decode(28662).equals(key.getAlgorithm()) || key instanceof BAPKeySpec) {
      // Checks run in order and the first match wins, so a key that matches this test is never
      // classified as BAC.
      return Collections.singletonList(AccessCredentialType.BAP);
    }

    if (StringDecoder.decode(28663).equals(key.getAlgorithm()) || key instanceof BACKeySpec) {
      return Collections.singletonList(AccessCredentialType.BAC); // TODO: Double-check. Maybe PIN (use keyref) as well?
    }

    // Only key references 1 and 2 are mapped. Any other reference falls through to the warning and
    // UNKNOWN.
    if (key instanceof PACEKeySpec) {
      byte keyReference = ((PACEKeySpec)key).getKeyReference();
      if (keyReference == 1) {
        /* MRZ based PACE key. */
        return Collections.singletonList(AccessCredentialType.BAC);
      } else if (keyReference == 2) {
        /* CAN based PACE key. */
        return Collections.singletonList(AccessCredentialType.CAN);
      }
    }

    /* Not found. */
    logger.warning(StringDecoder.decode(28664) + key.getAlgorithm());
    // Unrecognised keys are logged and reported as UNKNOWN rather than rejected, so building a
    // status never fails here.
    return Collections.singletonList(AccessCredentialType.UNKNOWN);
  }
}
