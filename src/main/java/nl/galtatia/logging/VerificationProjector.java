/*
 * Copies verification results and security object data from the mrtd model and JMRTD types into
 * the serializable logging data classes. Each converter returns an Optional that is empty when its
 * input is null, and callers unwrap those results straight into setters. That lets the nested
 * converters for certificates, CA results and Active Authentication configs combine into one
 * status or EFSOD projection. Several converters fill a caller-supplied target in place and return
 * that same instance, while their overloads create a fresh target first. One shared instance is
 * reached through create(), backed by a lazily built holder.
 */
package nl.galtatia.logging;

import java.math.BigInteger;
import java.security.Key;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import nl.galtatia.logging.data.AAConfig;
import nl.galtatia.logging.data.ActiveAuthenticationResult;
import nl.galtatia.logging.data.Certificate;
import nl.galtatia.logging.data.EACCAResult;
import nl.galtatia.logging.data.VerificationStatus;
import nl.galtatia.logging.data.lds.datagroups.EFSOD;

import strings.StringDecoder;

import org.jmrtd.lds.SODFile;

/**
 * Converts verification classes to logging classes.
 */

public class VerificationProjector {
    /**
     * Used to turn verdicts and reasons into names and to describe key ids, distinguished names
     * and serial numbers as text.
     */
    private final ProjectionSupport projectionSupport;

    /**
     * Package-private; create() returns the shared instance built with ProjectionSupport.create().
     */
    VerificationProjector(ProjectionSupport projectionSupport) {
        this.projectionSupport = projectionSupport;
    }

    /**
     * Returns the same instance on every call; the holder class defers building it until the first
     * call.
     */
    public static VerificationProjector create() {
        return VerificationProjector.Holder.INSTANCE;
    }

    /**
     * Builds a logging AAConfig that copies the digest and signature algorithm names and takes the
     * public key as the encoded bytes from encodePublicKey.
     */
    Optional<AAConfig> convertAAConfig(nl.galtatia.mrtd.model.AAConfig aaConfig) {
        if (aaConfig == null) {
            return Optional.empty();
        }
        final AAConfig res = AAConfig.of(
                aaConfig.getDigestAlgorithm(),
                encodePublicKey(aaConfig).unwrap(),
                aaConfig.getSignatureAlgorithm());
        return Optional.of(res);
    }

    /**
     * Empty when the config or its key is null, or when the key has no encoding, because
     * Key.getEncoded returns null for keys that do not support encoding.
     */
    Optional<byte[]> encodePublicKey(nl.galtatia.mrtd.model.AAConfig aaConfig) {
        if (aaConfig == null) {
            return Optional.empty();
        }
        final Key pk = aaConfig.getPublicKey();
        if (pk == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(pk.getEncoded());
    }

    /**
     * Records either the encoded document signing certificate or an error text on the given EFSOD,
     * mutating it and returning that same instance; empty when either argument is null.
     */
    public Optional<nl.galtatia.logging.data.lds.datagroups.EFSOD> fromDocSigningCertificate(
            SODFile sodFile,
            nl.galtatia.logging.data.lds.datagroups.EFSOD efSod) {
        if (sodFile == null) {
            return Optional.empty();
        }
        if (efSod == null) {
            return Optional.empty();
        }
        try {
            if (sodFile.getDocSigningCertificate() == null) {
                // No certificate present: a fixed error message is stored, and any certificate
                // bytes already on the target are left untouched.
                efSod.setDocSigningCertificateError(StringDecoder.decode(26974));
            } else {
                efSod.setDocSigningCertificate(sodFile.getDocSigningCertificate().getEncoded());
                // Clears an error left from an earlier call on the same target.
                efSod.setDocSigningCertificateError(null);
            }
        } catch (CertificateException cEx) {
            // Encoding failed: the certificate bytes are dropped and the exception message is kept
            // as the error.
            efSod.setDocSigningCertificate(null);
            efSod.setDocSigningCertificateError(cEx.getMessage());
        }
        return Optional.of(efSod);
    }

    Optional<ActiveAuthenticationResult> convertActiveAuthenticationResult(
            nl.galtatia.mrtd.model.ActiveAuthenticationResult aaResult) {
        // Fills a new logging result; the two-argument overload does the copying.
        return convertActiveAuthenticationResult(aaResult, new ActiveAuthenticationResult());
    }

    Optional<ActiveAuthenticationResult> convertActiveAuthenticationResult(
            nl.galtatia.mrtd.model.ActiveAuthenticationResult activeAuthenticationResult,
            nl.galtatia.logging.data.ActiveAuthenticationResult aaResult) {
        if (activeAuthenticationResult == null) {
            return Optional.empty();
        }
        // Challenge and response arrays are assigned as the model returns them, and a null AA
        // config goes through convertAAConfig, which returns empty for it.
        aaResult.setChallenge(activeAuthenticationResult.getChallenge());
        aaResult.setResponse(activeAuthenticationResult.getResponse());
        final AAConfig config = convertAAConfig(activeAuthenticationResult.getAAConfig()).unwrap();
        aaResult.setAAConfig(config);
        return Optional.of(aaResult);
    }

    /**
     * Copies each verdict and its reason for AA, CS, DS, EACCA and HT through toName, plus the
     * nested AA result, CA result and certificate chain, into loggedVS; empty when either argument
     * is null.
     */
    Optional<VerificationStatus> convertVerificationStatus(
            nl.galtatia.mrtd.model.VerificationStatus inputVS,
            nl.galtatia.logging.data.VerificationStatus loggedVS) {
        if (inputVS == null) {
            return Optional.empty();
        }
        if (loggedVS == null) {
            return Optional.empty();
        }
        loggedVS
                .setAAReason(projectionSupport.toName(inputVS.getAAReason()));
        loggedVS.setAAVerdict(projectionSupport.toName(inputVS.getAA()));
        // A fresh logging AA result is built on each call rather than reusing one held by
        // loggedVS.
        loggedVS.setAAResult(
                convertActiveAuthenticationResult(inputVS.getAAResult()).unwrap());
        loggedVS.setCSReason(projectionSupport.toName(inputVS.getCSReason()));
        loggedVS.setCSVerdict(projectionSupport.toName(inputVS.getCS()));
        loggedVS.setDSReason(projectionSupport.toName(inputVS.getDSReason()));
        loggedVS.setDSVerdict(projectionSupport.toName(inputVS.getDS()));
        loggedVS.setEACCAReason(projectionSupport.toName(inputVS.getEACCAReason()));
        loggedVS.setEACCAVerdict(projectionSupport.toName(inputVS.getEACCA()));
        loggedVS.setEACCAResult(convertCAResult(inputVS.getEACCAResult()).unwrap());
        loggedVS.setHTReason(projectionSupport.toName(inputVS.getHTReason()));
        loggedVS.setHTVerdict(projectionSupport.toName(inputVS.getHT()));
        // A null, empty or all-null chain converts to empty rather than to an empty array.
        loggedVS.setCertificateChain(convertCertificates(inputVS.getCertificateChain()).unwrap());
        return Optional.of(loggedVS);
    }

    Optional<EACCAResult> convertCAResult(nl.galtatia.mrtd.model.CAResult input) {
        return convertCAResult(input, new EACCAResult());
    }

    /**
     * Writes into loggedEACCA in place, taking the key id as described text and the OID as is.
     */
    Optional<EACCAResult> convertCAResult(nl.galtatia.mrtd.model.CAResult input, EACCAResult loggedEACCA) {
        if (input == null) {
            return Optional.empty();
        }
        if (loggedEACCA == null) {
            return Optional.empty();
        }
        loggedEACCA.setKeyHash(null);
        loggedEACCA.setKeyId(projectionSupport.describe(input.getKeyId()));
        loggedEACCA.setOID(input.getOid());
        return Optional.of(loggedEACCA);
    }

    /**
     * Non-X.509 certificates keep only their class name and are flagged FALSE; X.509 ones also
     * carry issuer, validity dates, serial, signature algorithm, subject and version and are
     * flagged TRUE.
     */
    Optional<Certificate> convertCertificate(java.security.cert.Certificate input) {
        if (input == null) {
            return Optional.empty();
        }
        if (!(input instanceof X509Certificate)) {
            return Optional.of(Certificate.of(
                    input.getClass().getName(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    Boolean.FALSE));
        }
        final X509Certificate loggedInput = (X509Certificate) input;
        return Optional.of(Certificate.of(
                input.getClass().getName(),
                projectionSupport.describe(loggedInput.getIssuerDN()),
                loggedInput.getNotAfter(),
                loggedInput.getNotBefore(),
                projectionSupport.describe(loggedInput.getSerialNumber()),
                loggedInput.getSigAlgName(),
                projectionSupport.describe(loggedInput.getSubjectDN()),
                loggedInput.getVersion(),
                Boolean.TRUE
        ));
    }

    /**
     * Null elements are skipped, so a list of [null, x509Cert] gives a one-element array.
     */
    Optional<Certificate[]> convertCertificates(List<java.security.cert.Certificate> inputList) {
        if (inputList == null || inputList.isEmpty()) {
            return Optional.empty();
        }
        final List<Certificate> res = new ArrayList<>(inputList.size());
        for (java.security.cert.Certificate inputCert : inputList) {
            final Optional<Certificate> converted = convertCertificate(inputCert);
            if (converted.isPresent()) {
                res.add(converted.get());
            }
        }
        if (res.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(res.toArray(new Certificate[res.size()]));
    }

    /**
     * Returns one data group hash unless that group is omitted. The omit key is a decoded prefix
     * followed by the group number, so group 3 is matched by that prefix plus "3". omitDataGroups
     * must be non-null, which convertSodFile ensures.
     */
    Optional<byte[]> dataGroupHash(Set<String> omitDataGroups, Map<Integer, byte[]> sodHashes, int dgId) {
        if (sodHashes == null) {
            return Optional.empty();
        }
        if (omitDataGroups.contains(StringDecoder.decode(26973) + dgId)) {
            return Optional.empty();
        }
        // A group missing from the SOD map gives empty, the same as an omitted group.
        byte[] hash = sodHashes.get(dgId);
        if (hash == null) {
            return Optional.empty();
        }
        return Optional.of(hash);
    }

    /**
     * Fills target from the SOD with the raw bytes, the hashes of groups 1 to 16, the algorithms,
     * the signer certificate, the encrypted digest, the issuer, the serial and the versions, then
     * returns that same target.
     */
    Optional<nl.galtatia.logging.data.lds.datagroups.EFSOD> convertSodFile(
            byte[] rawData,
            SODFile input,
            nl.galtatia.logging.data.lds.datagroups.EFSOD target,
            Set<String> omitDataGroups) {
        // A null omission set means nothing is omitted; it is replaced before the other checks so
        // dataGroupHash can call contains on it.
        if (omitDataGroups == null) {
            omitDataGroups = new HashSet<>();
        }
        if (input == null) {
            return Optional.empty();
        }
        if (target == null) {
            return Optional.empty();
        }
        // Any omission at all suppresses the raw bytes; for example, omitting only group 2 leaves
        // rawData unset on the target.
        if (rawData != null && omitDataGroups.isEmpty()) {
            target.setRawData(rawData);
        }
        final Map<Integer, byte[]> sodHashes = input.getDataGroupHashes();
        target.setDg1hash(dataGroupHash(omitDataGroups, sodHashes, 1).unwrap());
        target.setDg2hash(dataGroupHash(omitDataGroups, sodHashes, 2).unwrap());
        target.setDg3hash(dataGroupHash(omitDataGroups, sodHashes, 3).unwrap());
        target.setDg4hash(dataGroupHash(omitDataGroups, sodHashes, 4).unwrap());
        target.setDg5hash(dataGroupHash(omitDataGroups, sodHashes, 5).unwrap());
        target.setDg6hash(dataGroupHash(omitDataGroups, sodHashes, 6).unwrap());
        target.setDg7hash(dataGroupHash(omitDataGroups, sodHashes, 7).unwrap());
        target.setDg8hash(dataGroupHash(omitDataGroups, sodHashes, 8).unwrap());
        target.setDg9hash(dataGroupHash(omitDataGroups, sodHashes, 9).unwrap());
        target.setDg10hash(dataGroupHash(omitDataGroups, sodHashes, 10).unwrap());
        target.setDg11hash(dataGroupHash(omitDataGroups, sodHashes, 11).unwrap());
        target.setDg12hash(dataGroupHash(omitDataGroups, sodHashes, 12).unwrap());
        target.setDg13hash(dataGroupHash(omitDataGroups, sodHashes, 13).unwrap());
        target.setDg14hash(dataGroupHash(omitDataGroups, sodHashes, 14).unwrap());
        target.setDg15hash(dataGroupHash(omitDataGroups, sodHashes, 15).unwrap());
        target.setDg16hash(dataGroupHash(omitDataGroups, sodHashes, 16).unwrap());
        target.setDigestAlgorithm(input.getDigestAlgorithm());
        target.setDigestEncryptionAlgorithm(input.getDigestEncryptionAlgorithm());
        // Mutates target in place; its Optional result is ignored because input and target are
        // already known to be non-null here.
        fromDocSigningCertificate(input, target);
        target.setEncryptedDigest(input.getEncryptedDigest());
        final X500Principal principal = input.getIssuerX500Principal();
        // Without an issuer principal the target keeps whatever issuer it already had.
        if (principal != null) {
            target.setIssuerX500Principal(principal.getEncoded());
        }
        final BigInteger serialNumber = input.getSerialNumber();
        target.setLdsVersion(input.getLDSVersion());
        // The serial is kept as decimal text, so 255 becomes "255".
        target.setSerialNumber(serialNumber == null ? null : serialNumber.toString());
        target.setSignerInfoDigestAlgorithm(input.getSignerInfoDigestAlgorithm());
        target.setUnicodeVersion(input.getUnicodeVersion());
        return Optional.of(target);
    }

    Optional<nl.galtatia.logging.data.lds.datagroups.EFSOD> convertSodFile(
            byte[] rawData,
            SODFile input,
            Set<String> omitDataGroups) {
        return convertSodFile(rawData, input, new EFSOD(), omitDataGroups);
    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, on the first access from
     * create().
     */
    private static class Holder {
        static final VerificationProjector INSTANCE =
                new VerificationProjector(ProjectionSupport.create());
    }
}
