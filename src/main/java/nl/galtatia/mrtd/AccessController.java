package nl.galtatia.mrtd;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.CardServiceException;

import nl.galtatia.euedl.service.BAPKeySpec;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlType;

import strings.StringDecoder;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.BACKeySpec;
import org.jmrtd.CardServiceProtocolException;
import org.jmrtd.PACEKeySpec;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.PACECAMResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Perform the access controls that were negotiated for the document.
 * PACE is tried first, then BAC, then PACE again as a fallback.
 */
class AccessController implements ReadStep {
    private static final Logger logger = Logger.getLogger(StringDecoder.decode(11664));
    private final ReaderConfig config;
    private final AccessKeySpec accessKey;
    private final MRTDVerifier verifier;

    /**
     * Create a new instance.
     * @param config the reading configuration
     * @param accessKey the credentials needed to perform access control
     * @param verifier the object used to run verification
     */
    AccessController(ReaderConfig config, AccessKeySpec accessKey, MRTDVerifier verifier) {
        this.config = config;
        this.accessKey = accessKey;
        this.verifier = verifier;
    }

    /**
     * {@inheritDoc} this method tries to run each of the access controls (PACE, BAC) in turn.
     * @param context the context
     * @throws CardServiceException if an error occured while performing the procedure
     */
    @Override
    public void perform(ReadContext context) throws CardServiceException {
        context.accessControlStatusBuilder.withAccessKey(accessKey);
        boolean didAnyAccessControl = runAccessControl(context, accessKey, config,
                context.accessControlStatusBuilder, context.verificationStatusBuilder);

        // When reading stopped before PACE or BAC began, listeners still get an UNKNOWN
        // start/finish pair, so every access control phase is reported.
        if (context.readerStatus.shouldStopReading() && !didAnyAccessControl) {
            // Report an access control start/finish pair even when no access control was attempted.
            context.listener.onAccessControlStart(AccessControlType.UNKNOWN, accessKey);
            context.listener.onAccessControlFinished(AccessControlType.UNKNOWN, accessKey, context.accessControlStatusBuilder.build(), new ReaderStatusBuilder().setReaderStatus(context.readerStatus).build());
        }
    }

    /**
     * Perform the access control procedure, using the given data.
     * PACE is tried first, then BAC, then PACE again as a fallback.
     *
     * @param context the context
     * @param accessKey the credentials needed to perform access control
     * @param config the reading configuration
     * @param acStatusBuilder a builder to which the access control status will be added
     * @param verificationStatusBuilder a builder to which the verification status based on
     *     participating in chip authentication will be added
     * @return whether primary PACE or BAC was attempted
     * @throws CardServiceException if an error occured while performing the procedure
     */
    private boolean runAccessControl(ReadContext context,
            AccessKeySpec accessKey, ReaderConfig config,
            AccessControlStatusBuilder acStatusBuilder,
            VerificationStatusBuilder verificationStatusBuilder) throws CardServiceException {
        boolean didPrimaryAccessControl = false;
        AbstractMRTDCardService cardService = context.cardService;
        if (!cardService.isOpen()) {
            cardService.open();
        }

        PACEInfo paceInfo;
        // findPaceInfo reads EF.CardAccess through the shared card service. Locking on this
        // instance keeps concurrent calls on the same controller from interleaving that read.
        synchronized (this) {
            paceInfo = findPaceInfo(context, config.getPACEMappingPreferredOrder(), config.getPACEAgreementTypePreferredOrder());
        }

        // The PACE verdict is set up front: NOT_PRESENT when no usable PACEInfo exists, otherwise
        // PRESENT_NOT_PERFORMED. Later checks of isPACEPresent and PRESENT_NOT_PERFORMED depend on
        // this starting value.
        if (paceInfo == null) {
            acStatusBuilder.withPACE(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED,
                    accessKey, null, null);
        } else {
            acStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED,
                        AccessControlStatus.ReasonCode.PRESENCE_DETECTED,
                        accessKey, paceInfo, null);
        }

        /* Primary access control with PACE. */
        if (acStatusBuilder.isPACEPresent() && config.isPACEEnabled()) {
            context.statusBuilders.push(new ReaderStatusBuilder());
            context.listener.onAccessControlStart(AccessControlType.PACE, accessKey);
            try {
                PACEResult res = doPace(context, config, paceInfo, accessKey, acStatusBuilder);
                // doPace returns null without touching the builder when reading should stop. If
                // the verdict is not already PRESENT_FAILED, a null result is recorded as an
                // unexpected failure so that the reported verdict never stays
                // PRESENT_NOT_PERFORMED.
                if (!AccessControlStatus.Verdict.PRESENT_FAILED.equals(acStatusBuilder.getPACE()) && res == null) {
                    acStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_FAILED,
                            AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, accessKey, paceInfo, null);
                } else if (res != null && PACEInfo.MappingType.CAM.equals(res.getMappingType())) {
                    // PACE-CAM verification needs EF.CardSecurity. Any error there is only logged,
                    // so the successful PACE result stands.
                    try {
                        InterpretedBytes<CardSecurityFile> intCardSecurityFile = CardServiceUtil.getCardSecurityFile(cardService, context.readerStatus);

                        if (intCardSecurityFile != null) {
                            verifier.verifyPACECAM(intCardSecurityFile.getInterpretedObject(), (PACECAMResult) res, verificationStatusBuilder);
                        }
                    } catch (Exception ce) {
                        // A failed PACE-CAM verification does not stop reading.
                        logger.log(Level.WARNING, StringDecoder.decode(11675), ce);
                    }
                }
            } catch (Exception e) {
                logger.log(Level.INFO, StringDecoder.decode(11676), e);
                acStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_FAILED,
                        AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, accessKey, paceInfo, null);
                context.recordException(e, false);
            } finally {
                // Each start event pushes its own ReaderStatusBuilder, and the finally block pops
                // it. This keeps the stack balanced even when PACE throws.
                ExtendedReaderStatus childStatus = context.statusBuilders.pop().setReaderStatus(context.readerStatus).build();
                context.listener.onAccessControlFinished(AccessControlType.PACE, accessKey, acStatusBuilder.build(), childStatus);
            }
            // This is set even when PACE failed, because the return value reports whether an
            // attempt was made, not whether it succeeded.
            didPrimaryAccessControl = true;
        }

        /* Select applet. */
        try {
            if (context.readerStatus.shouldStopReading()) {
                logger.info(StringDecoder.decode(11677));
                return didPrimaryAccessControl;
            }
            // The applet is selected with the PACE outcome, so secure messaging from a successful
            // PACE is used for the selection.
            cardService.sendSelectApplet(acStatusBuilder.isPACESucceeded());
        } catch (Exception e) {
            context.recordException(e, false);
            // A selection failure is fatal with COULD_NOT_SELECT_AID. An earlier fatal reason is
            // not overwritten and is logged only once.
            if (context.readerStatus != ReaderStatus.FAILED_FATAL) {
                context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.COULD_NOT_SELECT_AID);
                logger.log(Level.WARNING, StringDecoder.decode(11678), e);
                context.logger.log(Level.WARNING, e);
            }
        }

        // BAC fallback and possibly primary access control
        if (!acStatusBuilder.isPACEPresent() || !acStatusBuilder.isPACESucceeded()) {
            boolean shouldBac = shouldRunBac(context, accessKey, config, acStatusBuilder);
            if (shouldBac) {
                didPrimaryAccessControl = true;
                context.statusBuilders.push(new ReaderStatusBuilder());
                context.listener.onAccessControlStart(AccessControlType.BAC, accessKey);
                try {
                    doBac(context, accessKey, acStatusBuilder);
                } finally {
                    // doPace sets FAILED_CAN_CONTINUE only so that reading reaches BAC. Once BAC
                    // has run, the status goes back to READING so that a leftover PACE failure
                    // does not stop later steps.
                    if (context.readerStatus == ReaderStatus.FAILED_CAN_CONTINUE) {
                        context.readerStatus = ReaderStatus.READING.withReason(ReaderStatus.ReasonCode.FINE);
                    }
                    // The status is kept when it is already fatal, when BAC succeeded, or when
                    // PACE is present, has not failed and the PACE fallback will still run. In
                    // every other case BAC was the last chance, so access is denied fatally.
                    if (ReaderStatus.FAILED_FATAL.equals(context.readerStatus) || acStatusBuilder.isBACSucceeded() ||
                            (!AccessControlStatus.Verdict.PRESENT_FAILED.equals(acStatusBuilder.getPACE()) &&
                            acStatusBuilder.isPACEPresent() && config.isPrimaryAccessControlFallbackEnabled())) {
                        // Leave the reader status as it is.
                    } else {
                        context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
                    }
                    ExtendedReaderStatus childStatus = context.statusBuilders.pop().setReaderStatus(context.readerStatus).build();
                    context.listener.onAccessControlFinished(AccessControlType.BAC, accessKey, acStatusBuilder.build(), childStatus);
                }
            }
        }

        if (context.readerStatus.shouldStopReading()) {
            return didPrimaryAccessControl;
        }
        /* Retry reading with PACE as fallback for primary access control */
        if (!acStatusBuilder.isBACSucceeded() && config.isPrimaryAccessControlFallbackEnabled() && AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED.equals(acStatusBuilder.getPACE())) {
            context.statusBuilders.push(new ReaderStatusBuilder());
            context.listener.onAccessControlStart(AccessControlType.PACE, accessKey);

            try {
                /* Select MF before retrying PACE */
                cardService.sendSelectMF();

                PACEResult res = doPace(context, config, paceInfo, accessKey, acStatusBuilder);

                // The same null handling applies here as in primary PACE, with one difference:
                // this is the last access control attempt, so a missing result also makes the
                // status fatal.
                if (!AccessControlStatus.Verdict.PRESENT_FAILED.equals(acStatusBuilder.getPACE()) && res == null) {
                    acStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_FAILED,
                            AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, accessKey, paceInfo, null);
                    if (!ReaderStatus.FAILED_FATAL.equals(context.readerStatus)) {
                        context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
                    }
                }
                if (AccessControlStatus.Verdict.PRESENT_SUCCEEDED.equals(acStatusBuilder.getPACE())) {
                    // Record that BAC is not used after PACE succeeded.
                    acStatusBuilder.withBAC(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED, accessKey, null);
                }
                // After the fallback PACE the applet is selected with secure messaging, even when
                // PACE failed without throwing.
                cardService.sendSelectApplet(true);
            } catch (Exception e) {
                logger.log(Level.INFO, StringDecoder.decode(11679), e);
                acStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_FAILED,
                        AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, accessKey, paceInfo, null);
                if (!ReaderStatus.FAILED_FATAL.equals(context.readerStatus)) {
                    context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
                }
            } finally {
                // After the fallback PACE, a failed BAC together with a failed PACE means no
                // access control succeeded, so the status becomes fatal with ACCESS_DENIED unless
                // it is already fatal.
                if (!ReaderStatus.FAILED_FATAL.equals(context.readerStatus) && AccessControlStatus.Verdict.PRESENT_FAILED.equals(acStatusBuilder.getBAC()) &&
                        AccessControlStatus.Verdict.PRESENT_FAILED.equals(acStatusBuilder.getPACE())) {
                    context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
                }
                ExtendedReaderStatus childStatus = context.statusBuilders.pop().setReaderStatus(context.readerStatus).build();
                context.listener.onAccessControlFinished(AccessControlType.PACE, accessKey, acStatusBuilder.build(), childStatus);
            }
        }

        return didPrimaryAccessControl;
    }

    /**
     * Looks up the preferred PACEInfo in the security infos of EF.CardAccess.
     * @param context The read context
     * @param preferredMappingOrder The preferred order of mappings to be used for PACE.
     * @param preferredAgreementOrder The preferred order of agreements to be used for PACE.
     * @return the preferred PACEInfo, or null if none was found or reading should stop
     */
    private PACEInfo findPaceInfo(ReadContext context, ReaderConfig.PACEMappingPreferredOrder preferredMappingOrder, ReaderConfig.AgreementTypePreferredOrder preferredAgreementOrder) {
        // This returns null before touching the card when reading should stop. The caller then
        // records PACE as NOT_PRESENT.
        if (context.readerStatus.shouldStopReading()) {
            logger.info(StringDecoder.decode(11665));
            return null;
        }
        try {
            InterpretedBytes<CardAccessFile> intCardAccessFile = CardServiceUtil.getCardAccessFile(context.cardService, context.readerStatus);

            if (intCardAccessFile == null) {
                return null;
            }

            CardAccessFile cardAccessFile = intCardAccessFile.getInterpretedObject();
            if (cardAccessFile == null) {
                return null;
            }

            // The choice among several PACEInfos follows the configured mapping and agreement
            // orders. This returns null when none match.
            return SecurityInfoUtil.getPreferredPACEInfo(cardAccessFile.getSecurityInfos(), preferredMappingOrder, preferredAgreementOrder);
        } catch (Exception e) {
            // Any failure to read or parse EF.CardAccess is treated as the chip having no PACE.
            logger.log(Level.FINE, StringDecoder.decode(11666), e);
        }

        return null;
    }

    private PACEResult doPace(ReadContext context, ReaderConfig config, PACEInfo paceInfo, AccessKeySpec paceKeySpec, AccessControlStatusBuilder accessControlStatusBuilder) {
        PACEResult result = null;

        if (context.readerStatus.shouldStopReading()) {
            logger.info(StringDecoder.decode(11667));
            return null;
        }

        try {
            result = context.cardService.doPACE(paceKeySpec,
                    paceInfo.getObjectIdentifier(),
                    PACEInfo.toParameterSpec(paceInfo.getParameterId()),
                    null);
            accessControlStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_SUCCEEDED,
                    AccessControlStatus.ReasonCode.SUCCEEDED,
                    paceKeySpec, paceInfo, result);
        } catch (Exception e) {
            context.recordException(e, false);
            // Whether reading should stop is checked after recordException, which may change the
            // reader status. Stopping is treated as an unexpected fatal failure. Otherwise the
            // failure is blamed on the credentials.
            if (context.readerStatus.shouldStopReading()) {
                logger.log(Level.WARNING, StringDecoder.decode(11668), e);
                context.logger.log(Level.WARNING, e);
                accessControlStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_FAILED,
                        AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, paceKeySpec, paceInfo, null);
                if (!ReaderStatus.FAILED_FATAL.equals(context.readerStatus)) {
                    context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
                }
            } else {
                logger.log(Level.INFO, StringDecoder.decode(11669), e);
                context.logger.log(Level.FINE, e);
                accessControlStatusBuilder.withPACE(AccessControlStatus.Verdict.PRESENT_FAILED,
                        AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS, paceKeySpec, paceInfo, null);
                // Reading can continue with BAC if BAC is enabled
                if (config.isBACEnabled()) {
                    context.readerStatus = ReaderStatus.FAILED_CAN_CONTINUE.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
                } else {
                    context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
                }
            }
        }

        return result;
    }

    private boolean shouldRunBac(ReadContext context, AccessKeySpec accessKey, ReaderConfig config, AccessControlStatusBuilder accessControlStatusBuilder) {
        if (!config.isBACEnabled()) {
            accessControlStatusBuilder.withBAC(AccessControlStatus.Verdict.UNKNOWN, AccessControlStatus.ReasonCode.USING_ALTERNATIVE_CONTROL, accessKey, null);
            return false;
        }

        // BAC is skipped after PACE success and recorded as USING_ALTERNATIVE_CONTROL, so the BAC
        // verdict is never left unset.
        if (accessControlStatusBuilder.isPACESucceeded()) {
            /* If PACE is already succeeded, we don't do BAC. */
            accessControlStatusBuilder.withBAC(AccessControlStatus.Verdict.UNKNOWN, AccessControlStatus.ReasonCode.USING_ALTERNATIVE_CONTROL, accessKey, null);
            return false;
        }

        // With PACE enabled and fallback disabled, BAC is skipped here without recording a BAC
        // verdict, so the builder keeps whatever BAC state it had.
        if (config.isPACEEnabled() && !config.isPrimaryAccessControlFallbackEnabled()) {
            /* If PACE is enabled and fallback is not, we don't do BAC. */
            return false;
        }

        // PACE key specs, including MRZ based ones, are not accepted by doBac
        if (accessKey instanceof PACEKeySpec) {
            /* A PACE key spec cannot be used for BAC.
             * If the chip has no PACE either, access is denied. */
            if (!accessControlStatusBuilder.isPACEPresent()) {
                context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.ACCESS_DENIED);
            }
            return false;
        }

        // The BAC probe is skipped when BAC by default is enabled, and BAC is run directly.
        if (config.isBACByDefaultEnabled()) {
            return true;
        }

        try {
            // Try to detect BAC without sending credentials by reading EF.COM (0x011E)
            context.cardService.getInputStream((short) 286, 223).read();
            accessControlStatusBuilder.withBAC(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED, accessKey, null);
            return false;
        } catch (Exception e) {
            logger.log(Level.FINE, StringDecoder.decode(11674), e);
            context.recordException(e, false);
            // The probe failure is recorded as BAC present but not yet performed before doBac
            // runs.
            accessControlStatusBuilder.withBAC(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED, AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS, accessKey, null);
        }

        return true;
    }

    private void doBac(ReadContext context, AccessKeySpec accessKey, AccessControlStatusBuilder acStatusBuilder) {
        // Only BAC and BAP key specs are accepted. shouldRunBac already returns false for PACE
        // keys, so this guards the other key types.
        if (!(accessKey instanceof BACKeySpec) && !(accessKey instanceof BAPKeySpec)) {
            throw new IllegalArgumentException(StringDecoder.decode(11670));
        }

        if (context.readerStatus.shouldStopReading()) {
            logger.info(StringDecoder.decode(11671));
            return;
        }

        try {
            BACResult result = context.cardService.doBAC(accessKey);
            acStatusBuilder.withBAC(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, AccessControlStatus.ReasonCode.SUCCEEDED, accessKey, result);
        } catch (Exception e) {
            context.recordException(e, false);
            if (context.readerStatus.shouldStopReading()) {
                logger.log(Level.WARNING, StringDecoder.decode(11672), e);
                context.logger.log(Level.WARNING, e);
                acStatusBuilder.withBAC(AccessControlStatus.Verdict.PRESENT_FAILED,
                        AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, accessKey, null);
                // A failure that stops reading during BAC is reported as TAG_LOST and always
                // overwrites the previous status.
                context.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.TAG_LOST);
            } else {
                logger.log(Level.INFO, StringDecoder.decode(11673), e);
                context.logger.log(Level.FINE, e);
                /* A failure at protocol step 1 is recorded as BAC not supported. */
                if (e instanceof CardServiceProtocolException &&
                        ((CardServiceProtocolException)e).getStep() == 1) {
                    // A CardServiceProtocolException at step 1 fails before any key is used, so it
                    // is reported as NOT_SUPPORTED rather than as bad credentials.
                    acStatusBuilder.withBAC(AccessControlStatus.Verdict.PRESENT_FAILED, AccessControlStatus.ReasonCode.NOT_SUPPORTED, accessKey, null);
                } else {
                    acStatusBuilder.withBAC(AccessControlStatus.Verdict.PRESENT_FAILED, AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS, accessKey, null);
                }
            }
        }
    }
}
