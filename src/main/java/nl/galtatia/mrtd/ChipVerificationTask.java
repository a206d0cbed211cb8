/*
 * Runs the chip authentication step of a document read. Active Authentication, and blinded EAC
 * Chip Authentication unless it was run early, are performed against the card, and their outcomes
 * are recorded on the context's VerificationStatusBuilder. The verifier then turns COM, the data
 * groups, SOD and both results into a fresh status builder. perform brackets the work with
 * listener start and finish callbacks and with a ReaderStatusBuilder pushed onto and popped from
 * the context's stack. Exceptions inside the authentication and verification block are caught,
 * passed to recordException and turn the reader status fatal.
 */
package nl.galtatia.mrtd;

import java.security.PrivateKey;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.ResponseAPDU;
import net.sf.scuba.util.Hex;

import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import strings.StringDecoder;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.protocol.EACCAAPDUSender;

/**
 * All collaborators are injected through the constructor; everything read or written during a run
 * lives on the ReadContext passed to perform.
 */
class ChipVerificationTask implements ReadStep {

  private static final Logger log = Logger.getLogger(StringDecoder.decode(10005));

  private final DocumentType documentType;
  private final ReaderConfig readerConfig;
  private final VerifierConfig verifierConfig;
  private final MRTDVerifier verifier;
  /**
   * May be null: then CA parameters and the ephemeral key pair are generated locally from the
   * security infos; otherwise the callback supplies parameters based on DG14.
   */
  private final EACCACallbacks caCallbacks;
  /**
   * Supplies the AA public key and algorithms, and tells whether AA would need extended-length
   * APDUs.
   */
  private final FeatureDetector featureDetector;
  /**
   * Fills the default 8-byte AA challenge when the reader config provides none.
   */
  private final Random random;

  ChipVerificationTask(DocumentType documentType, ReaderConfig readerConfig, VerifierConfig verifierConfig,
    MRTDVerifier verifier, EACCACallbacks caCallbacks, FeatureDetector featureDetector, Random random) {
    this.documentType = documentType;
    this.readerConfig = readerConfig;
    this.verifierConfig = verifierConfig;
    this.verifier = verifier;
    this.caCallbacks = caCallbacks;
    this.featureDetector = featureDetector;
    this.random = random;
  }

  @Override
  public void perform(ReadContext readContext) throws Exception {
    // Pushed before any work and popped in the finally block, so the stack stays balanced when
    // authentication or verification throws.
    readContext.statusBuilders.push(new ReaderStatusBuilder());

    readContext.listener.onVerificationStart();
    try  {
      try {
        /* AA and EACCA */
        runAuthentications(readContext, readerConfig, readContext.dataGroupResults, readContext.securityInfos, readContext.verificationStatusBuilder, caCallbacks, readContext.logger);
        // Read after runAuthentications, so the verifier receives whatever results were recorded,
        // including null ones from skipped or early-failed steps.
        ActiveAuthenticationResult aa = readContext.verificationStatusBuilder.getAAResult();
        CAResult eaCa = readContext.verificationStatusBuilder.getEACCAResult();
        /* Verification */
        readContext.verificationStatusBuilder = new VerificationStatusBuilder(
          verifier.verify(documentType, verifierConfig, readContext.comInterpretedBytes == null ? null : readContext.comInterpretedBytes.getInterpretedObject(), InterpreterUtil.toDataGroupBytes(readContext.dataGroupResults), readContext.sodInterpretedBytes != null ? readContext.sodInterpretedBytes.getInterpretedObject() : null, aa, eaCa));
      } catch (Exception cause) {
        // After recordException, the failure is recorded as a fatal one, unless the status
        // already says fatal.
        readContext.recordException(cause, false);
        if (readContext.readerStatus != ReaderStatus.FAILED_FATAL) {
          readContext.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.UNKNOWN);
          log.log(Level.WARNING, StringDecoder.decode(10019), cause);
          readContext.logger.log(Level.WARNING, cause);
        }
      }
    } finally {
      // A recoverable failure from this step is reset to READING with reason FINE before it is
      // reported; any other status, fatal included, passes through unchanged.
      if (readContext.readerStatus == ReaderStatus.FAILED_CAN_CONTINUE) {
        readContext.readerStatus = ReaderStatus.READING.withReason(ReaderStatus.ReasonCode.FINE);
      }
      // The builder pushed at the start of perform is finished with the final reader status and
      // reported together with the verification status.
      ExtendedReaderStatus readerStatus = readContext.statusBuilders.pop()
        .setReaderStatus(readContext.readerStatus)
        .build();
      readContext.listener.onVerificationFinished(readContext.verificationStatusBuilder.build(), readerStatus);
    }
  }

  /**
   * Records an AA and an EAC-CA verdict on vsBuilder instead of throwing; exceptions go only
   * through recordException.
   */
  private void runAuthentications(ReadContext readContext, ReaderConfig readerConfig, Map<Integer, InterpretedBytes<Object>> rawDgs, Collection<SecurityInfo> secInfos, VerificationStatusBuilder vsBuilder, EACCACallbacks cb, ExceptionLogger exceptionLogger) {
    // An earlier step already asked reading to stop, so no card commands are sent and no verdicts
    // are recorded.
    if (readContext.readerStatus.shouldStopReading()) {
      log.info(StringDecoder.decode(10006));
      return;
    }

    // Nothing to do here when AA is off and EAC-CA is either off or run early. For example, AA
    // off, CA on and early CA on returns at this point.
    if (
      !readerConfig.isAAEnabled()
      && (
        !readerConfig.isEACCAEnabled()
        || readerConfig.isEACCAEnabled() && readerConfig.doEarlyEACCA())
    ) {
      return;
    }

    // AA runs only when it is enabled and the document shows AA support. Otherwise the else branch
    // marks a present AA as not checked.
    if (readerConfig.isAAEnabled() && vsBuilder.isAAPresent()) {
      DocumentType documentType = readerConfig.getDocumentType();
      Map<Integer, byte[]> dgsMap = InterpreterUtil.toDataGroupBytes(rawDgs);
      AAConfig aaConfig = featureDetector.determineAAConfig(documentType, dgsMap, secInfos);
      // No usable AA configuration came out of the data groups and security infos, so AA counts as
      // present but failed.
      if (aaConfig == null) {
        log.info(StringDecoder.decode(10007));
        vsBuilder.withAA(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, null);
      } else {
        // When configured to do so, and EAC-CA is enabled and present, AA is skipped if it would
        // need extended-length APDUs, leaving CA as the chip check.
        if (readerConfig.shouldPreferEACCAOverAAIfAARequiresExtendedLength() && readerConfig.isEACCAEnabled() && vsBuilder.isEACCAPresent() && featureDetector.aaRequiresExtendedLength(aaConfig)) {
          log.info(StringDecoder.decode(10008));
          vsBuilder.withAA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
        } else {
          byte[] challenge = readerConfig.getAAChallenge();
          // A configured challenge wins; otherwise 8 fresh random bytes are drawn on each run.
          if (challenge == null) {
            challenge = new byte[8]; // 8 random bytes
            random.nextBytes(challenge);
          }

          runActiveAuthentication(readContext, aaConfig, challenge, vsBuilder, exceptionLogger);
        }
      }
    } else {
      log.info(StringDecoder.decode(10009));
      if (vsBuilder.isAAPresent()) {
        vsBuilder.withAA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
      }
    }

    // The condition reduces to CA enabled and not run early. Returns below end only the CA part;
    // AA verdicts are already recorded by then.
    if (readerConfig.isEACCAEnabled() && (!readerConfig.isEACCAEnabled() || !readerConfig.doEarlyEACCA())) {
      // Without CA support, no CA verdict is recorded at all.
      if (!vsBuilder.isEACCAPresent()) {
        log.info(StringDecoder.decode(10010));
        return;
      }

      // Sends CA commands through the card service and its current secure-messaging wrapper.
      BlindedCAProtocol service = new BlindedCAProtocol(readContext.cardService, new EACCAAPDUSender(readContext.cardService), readContext.cardService.getWrapper());
      BlindedCAParameters params;
      // Only locally generated parameters yield a private key, so this stays null on the callback
      // path.
      PrivateKey sessionPrivKey = null;
      if (cb != null) {
        /* Asking caller for the CA challenge, based on DG14 */
        try {
          // DG14 carries the chip's CA security infos; if it was not read, the callback receives
          // null.
          InterpretedBytes<Object> interpretedBytes = rawDgs.get(14);
          params = cb.getCAChallenge(interpretedBytes == null ? null : interpretedBytes.getRawBytes());
        } catch (Throwable t) {
          // Throwable is wrapped so that recordException, which takes an Exception, can decide on
          // errors as well.
          readContext.recordException(new Exception(t), false);
          log.log(Level.INFO, StringDecoder.decode(10011), t);
          exceptionLogger.log(Level.WARNING, t);
          vsBuilder.withEACCA(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNKNOWN, null);
          return;
        }
      } else {
        /* We generate the CA parameters */
        try {
          // Chooses cipher and key-agreement types from the security infos in the configured
          // preference orders, and keeps the ephemeral private key for the result.
          BlindedCAProtocol.CAParameters p = BlindedCAProtocol.generateParameters(secInfos, readerConfig.getEACCASymmetricCipherPreferredOrderOrder(), readerConfig.getEACCAAgreementTypePreferredOrder());
          params = p.getBlindedCAParameters();
          sessionPrivKey = p.getEphemeralPrivateKey();
        } catch (Exception e) {
          readContext.recordException(e, false);
          log.log(Level.INFO, StringDecoder.decode(10013), e);
          exceptionLogger.log(Level.WARNING, e);
          vsBuilder.withEACCA(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNKNOWN, null);
          return;
        }
      }

      // A null parameter set means CA is not attempted; only presence is recorded.
      if (params == null) {
        vsBuilder.withEACCA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
        return;
      }

      try {
        // Success still records PRESENT_NOT_CHECKED: the card response is only captured here, and
        // the CAResult is handed to verifier.verify in perform.
        ResponseAPDU r = service.doBlindedCA(params);
        vsBuilder.withEACCA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.UNKNOWN, new CAResult(params.getKeyId(), params.getEphemeralPublicKey(), sessionPrivKey, params.getOid(), r));
      } catch (Exception e) {
        // The failure CAResult keeps the key id, ephemeral public key and OID with a null
        // response, so the verifier still sees what was attempted.
        readContext.recordException(e, false);
        log.log(Level.INFO, StringDecoder.decode(10012), e);
        exceptionLogger.log(Level.WARNING, e);
        vsBuilder.withEACCA(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNKNOWN, new CAResult(params.getKeyId(), params.getEphemeralPublicKey(), sessionPrivKey, params.getOid(), null));
      }
    } else {
      log.info(StringDecoder.decode(10014));
    }
  }

  private void runActiveAuthentication(ReadContext readContext, AAConfig aaConfig, byte[] challenge, VerificationStatusBuilder vsBuilder, ExceptionLogger exceptionLogger) {
    log.info(StringDecoder.decode(10015) + Hex.bytesToHexString(challenge));
    // Records a failed AA instead of throwing when given a null config; the caller in this class
    // already handles that case.
    if (aaConfig == null) {
      vsBuilder.withAA(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNKNOWN, null);
      log.warning(StringDecoder.decode(10016));
      return;
    }

    AbstractMRTDCardService cs = readContext.cardService;
    // Without a card service, no AA command can be sent.
    if (cs == null) {
      vsBuilder.withAA(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNKNOWN, null);
      log.warning(StringDecoder.decode(10017));
      return;
    }

    try {
      // The card signs the challenge with its AA private key. The response is stored here, not
      // checked, and reaches the verifier through getAAResult in perform.
      byte[] response = cs
        .doAA(aaConfig.getPublicKey(), aaConfig.getDigestAlgorithm(), aaConfig.getSignatureAlgorithm(), challenge)
        .getResponse();
      ActiveAuthenticationResult aa = new ActiveAuthenticationResult(
        aaConfig,
        challenge,
        response);

      vsBuilder.withAA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.UNKNOWN, aa);
    } catch (Exception e) {
      log.log(Level.WARNING, StringDecoder.decode(10018), e);
      exceptionLogger.log(Level.WARNING, e);
      // Config and challenge are kept even on failure, with a null response.
      ActiveAuthenticationResult aa = new ActiveAuthenticationResult(
        aaConfig,
        challenge,
        null
      );
      vsBuilder.withAA(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, aa);
      readContext.recordException(e, false);
    }
  }
}
