/*
 * Runs the access-control stage of a document read against the shared ReadContext. It first hands
 * the SOD data groups and security infos to the feature detector. It may then run EAC chip
 * authentication, and for ICAO documents with key stores configured it may run EAC terminal
 * authentication. Chip authentication picks a preferred ChipAuthenticationInfo, pairs it by key id
 * with its public key info and asks the card service to run the protocol; that result, or null, is
 * passed on to terminal authentication. Terminal authentication takes CA references from the CVCA
 * file, loads matching credentials from the key stores and runs over whichever of BAC or PACE
 * succeeded. A success adds the protected data groups to context.unprotectedDataGroups so that
 * later steps read them.
 */
package nl.galtatia.mrtd;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import strings.StringDecoder;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.BACKeySpec;
import org.jmrtd.cert.CVCPrincipal;
import org.jmrtd.cert.CardVerifiableCertificate;
import org.jmrtd.lds.CVCAFile;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 *
 * Writes accessControlBuilder, EACCA result, and unprotectedDataGroups
 */
class AccessControlReader implements ReadStep {
    /**
     * Class-wide logger; each failure below is also written to the per-read context.logger.
     */
    private static final Logger logger =
            Logger.getLogger(StringDecoder.decode(10093));
    private final DocumentType documentType;
    private final ReaderConfig config;
    private final AccessKeySpec accessKeySpec;
    /**
     * Searched for terminal-authentication credentials; when null or empty, perform skips terminal
     * authentication entirely.
     */
    private final List<KeyStore> keyStores;
    private final FeatureDetector featureDetector;

    AccessControlReader(DocumentType documentType,
                        ReaderConfig config,
                        AccessKeySpec accessKeySpec,
                        List<KeyStore> keyStores,
                        FeatureDetector featureDetector) {
        this.documentType = documentType;
        this.config = config;
        this.accessKeySpec = accessKeySpec;
        this.keyStores = keyStores;
        this.featureDetector = featureDetector;
    }

    @Override
    public void perform(ReadContext context) throws Exception {
        // The accessControlStatusBuilder passed here is the one whose isEACTAPresent decides the
        // terminal-authentication branch below.
        featureDetector.detectAccessControlFeatures(
                documentType,
                context.sodDataGroups,
                context.securityInfos,
                context.accessControlStatusBuilder);

        /*
         * EACCA
         */
        EACCAResult eaccaResult = null;
        // Chip authentication runs here only when it is both enabled and configured to run early;
        // otherwise eaccaResult stays null and is passed as null to terminal authentication.
        if (config.isEACCAEnabled() && config.doEarlyEACCA()) {
            eaccaResult = performChipAuthentication(
                    context,
                    config,
                    context.securityInfos,
                    context.verificationStatusBuilder);
            // Null covers every non-success: stop requested, null security infos, no preferred
            // info, no matching public key info, or a card exception. Each of these ends as
            // PRESENT_FAILED with UNEXPECTED_EXCEPTION_FAILURE, replacing any verdict written
            // inside performChipAuthentication.
            if (eaccaResult == null) {
                context.verificationStatusBuilder
                        .withEACCA(
                                VerificationStatus.Verdict.PRESENT_FAILED,
                                VerificationStatus.ReasonCode
                                        .UNEXPECTED_EXCEPTION_FAILURE,
                                null);
            } else {
                // Success is only marked as not yet checked; the CAResult wraps the protocol
                // result, and its other two fields are null.
                context.verificationStatusBuilder
                        .withEACCA(
                                VerificationStatus.Verdict.PRESENT_NOT_CHECKED,
                                VerificationStatus.ReasonCode.UNKNOWN,
                                new CAResult(eaccaResult, null, null));
            }
        }

        /*
         * EACTA
         * Only for ICAO MRTDs, and only if EACTA is announced.
         */
        if (DocumentType.ICAO_MRTD.equals(documentType)
                && context.accessControlStatusBuilder.isEACTAPresent()
                && keyStores != null && !keyStores.isEmpty()
                && config.isEACTAEnabled()) {
            // This writes an EACTA verdict to accessControlStatusBuilder only when the protocol
            // succeeds.
            performTerminalAuthentication(
                    context,
                    accessKeySpec, eaccaResult,
                    context.securityInfos,
                    context.accessControlStatusBuilder);
            // Checked through the builder because terminal authentication returns nothing; on
            // failure the EACTA verdict keeps whatever value it held before.
            if (AccessControlStatus.Verdict.PRESENT_SUCCEEDED.equals(
                    context.accessControlStatusBuilder.getEACTA())) {
                /*
                 * We are now allowed to read the data groups guarded
                 *  by TA. Add them, assuming that the return code of
                 *  EACTA was ok...
                 */
                context.unprotectedDataGroups.addAll(
                        context.protectedDataGroups);
            }
        }
    }


    /**
     * Looks for chip authentication OID's in <code>securityInfos</code>
     * and uses one to try a version of EAC chip authentication.
     *
     * @return an object describing the result of EAC chip authentication
     */
    private EACCAResult performChipAuthentication(
            ReadContext context,
            ReaderConfig config,
            Collection<SecurityInfo> securityInfos,
            VerificationStatusBuilder verificationBuilder) {
        // A requested stop skips the protocol; the null return makes perform record a failure.
        if (context.readerStatus.shouldStopReading()) {
            logger.info(StringDecoder.decode(10094));
            return null;
        }
        // Null security infos are logged and also end in a failure verdict set by perform.
        if (securityInfos == null) {
            logger.warning(StringDecoder.decode(10095));
            return null;
        }

        /* Pick the preferred EACCA info according to the configuration. */
        EACCAResult chipAuthenticationResult = null;

        // Chooses among the chip authentication infos by the configured cipher order and then the
        // agreement-type order; null means none fits, and the method returns null without writing
        // a verdict itself.
        ChipAuthenticationInfo chipAuthenticationInfo =
                SecurityInfoUtil.getPreferredChipAuthenticationInfo(
                        securityInfos,
                        config.getEACCASymmetricCipherPreferredOrderOrder(),
                        config.getEACCAAgreementTypePreferredOrder());
        if (chipAuthenticationInfo != null) {
            // The key id links this protocol info to the public key info for the same chip key
            // within the same security infos.
            BigInteger keyId = chipAuthenticationInfo.getKeyId();
            ChipAuthenticationPublicKeyInfo chipAuthenticationPublicKeyInfo =
                    SecurityInfoUtil.getChipAuthenticationPublicKeyInfo(
                            keyId,
                            securityInfos);
            // A protocol info with no matching public key cannot be used, so it is logged with its
            // key id and marked failed.
            if (chipAuthenticationPublicKeyInfo == null) {
                logger.warning(StringDecoder.decode(10096)
                        + keyId);
                verificationBuilder.withEACCA(
                        VerificationStatus.Verdict.PRESENT_FAILED,
                        VerificationStatus.ReasonCode
                                .UNEXPECTED_EXCEPTION_FAILURE,
                        null);
                return null;
            }
            String oid = chipAuthenticationInfo.getObjectIdentifier();
            String pkOid = chipAuthenticationPublicKeyInfo.getObjectIdentifier();
            PublicKey pk = chipAuthenticationPublicKeyInfo.getSubjectPublicKey();

            try {
                // The card service runs chip authentication with the protocol OID, the public key
                // OID and the chip's public key; its result becomes the return value.
                chipAuthenticationResult = context.cardService.doEACCA(
                        keyId,
                        oid,
                        pkOid,
                        pk);
            } catch (Exception e) {
                // The exception is recorded and logged to both loggers. The UNKNOWN verdict set
                // here is later replaced in perform because the result is null.
                logger.log(Level.WARNING,
                        StringDecoder.decode(10097), e);
                context.recordException(e, false);
                context.logger.log(Level.WARNING, e);
                chipAuthenticationResult = null;
                verificationBuilder.withEACCA(
                        VerificationStatus.Verdict.PRESENT_FAILED,
                        VerificationStatus.ReasonCode.UNKNOWN,
                        null);
            }
        }

        return chipAuthenticationResult;
    }

    /**
     * Does terminal authentication.
     */
    private void performTerminalAuthentication(
            ReadContext context,
            AccessKeySpec accessKeySpec,
            EACCAResult chipAuthenticationResult,
            Collection<SecurityInfo> securityInfos,
            AccessControlStatusBuilder accessControlBuilder) {
        // Passes the keyStores field instead of a parameter, and reorders the arguments to match
        // doTerminalAuthentication.
        doTerminalAuthentication(
                context,
                chipAuthenticationResult,
                securityInfos,
                accessKeySpec,
                keyStores,
                accessControlBuilder);
    }

    /**
     * Try and do EACTA.
     */
    private void doTerminalAuthentication(
            ReadContext context,
            EACCAResult chipAuthenticationResult,
            Collection<SecurityInfo> securityInfos,
            AccessKeySpec accessKeySpec,
            List<KeyStore> keyStores,
            AccessControlStatusBuilder accessControlBuilder) {
        // A requested stop leaves the EACTA verdict unchanged, so perform does not unlock the
        // protected groups.
        if (context.readerStatus.shouldStopReading()) {
            logger.info(StringDecoder.decode(10098));
            return;
        }

        // Stays null when the CVCA file is absent or cannot be read; the fixed fallback reference
        // below covers that case.
        CVCAFile cvcaFile = null;

        try {

            // A failure here is logged but not recorded, and terminal authentication still goes on
            // with the fallback reference.
            InterpretedBytes<CVCAFile> cvcaFileInfo =
                    CardServiceUtil.getCVCAFile(
                            context.cardService,
                            securityInfos);
            if (cvcaFileInfo != null) {
                cvcaFile = cvcaFileInfo.getInterpretedObject();
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING,
                    StringDecoder.decode(10099), ex);
            context.logger.log(Level.WARNING, ex);
        }

        try {
            // Holds at most two references, primary first, so credentials for the primary CA are
            // tried before those for the alternative.
            List<CVCPrincipal> caReferences = new ArrayList<CVCPrincipal>();
            if (cvcaFile != null) {
                CVCPrincipal caReference = cvcaFile.getCAReference();
                if (caReference != null) {
                    caReferences.add(caReference);
                }
                CVCPrincipal altCAReference = cvcaFile.getAltCAReference();
                if (altCAReference != null) {
                    caReferences.add(altCAReference);
                }
            }
            // With no reference from the CVCA file, one fixed principal is tried instead so that
            // credential lookup still has a key.
            if (caReferences.isEmpty()) {
                logger.warning(StringDecoder.decode(10100));
                caReferences.add(new CVCPrincipal(StringDecoder.decode(10101)));
            }

            // Stops at the first reference that has credentials and for which BAC or PACE has
            // succeeded; a reference without credentials, or without either protocol succeeded,
            // falls through to the next one.
            for (CVCPrincipal caReference : caReferences) {
                EACTACredentials credentials =
                        KeyStoreCredentialLoader.loadCredentialsFromKeyStores(
                                caReference,
                                keyStores);

                if (credentials != null) {
                    // Every certificate in the chain is cast to CardVerifiableCertificate; a chain
                    // with another type throws ClassCastException, which the outer catch logs.
                    PrivateKey terminalPrivateKey = credentials.getPrivateKey();
                    Certificate[] chain = credentials.getChain();
                    List<CardVerifiableCertificate> terminalCertificates =
                            new ArrayList<CardVerifiableCertificate>(chain.length);
                    for (Certificate c : chain) {
                        terminalCertificates.add((CardVerifiableCertificate) c);
                    }

                    // BAC is tested before PACE, so when both are marked succeeded, the BAC
                    // variant of doEACTA runs.
                    if (accessControlBuilder.isBACSucceeded()) {
                        // The BAC variant needs the document number from the access key, which is
                        // cast to BACKeySpec on this path.
                        String documentNumber = ((BACKeySpec) accessKeySpec).getDocumentNumber();
                        EACTAResult taResult = context.cardService.doEACTA(
                                caReference,
                                terminalCertificates,
                                terminalPrivateKey,
                                null,
                                chipAuthenticationResult,
                                documentNumber);
                        // Records success with the protocol result and returns, so no further CA
                        // reference is tried.
                        accessControlBuilder.withEACTA(
                                AccessControlStatus.Verdict.PRESENT_SUCCEEDED,
                                AccessControlStatus.ReasonCode.SUCCEEDED,
                                taResult);
                        return;
                    } else if (accessControlBuilder.isPACESucceeded()) {
                        PACEResult paceResult = accessControlBuilder.getPACEResult();
                        // The PACE variant takes the PACEResult stored on the builder in place of
                        // the document number.
                        EACTAResult taResult = context.cardService.doEACTA(
                                caReference,
                                terminalCertificates,
                                terminalPrivateKey,
                                null,
                                chipAuthenticationResult,
                                paceResult);
                        accessControlBuilder.withEACTA(
                                AccessControlStatus.Verdict.PRESENT_SUCCEEDED,
                                AccessControlStatus.ReasonCode.SUCCEEDED,
                                taResult);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure in credential loading or in either protocol call ends the attempt
            // without setting an EACTA verdict.
            logger.log(Level.WARNING,
                    StringDecoder.decode(10102), ex);
            context.logger.log(Level.WARNING, ex);
        }
    }
}
