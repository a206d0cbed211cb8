package nl.galtatia.mrtd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import strings.StringDecoder;

import org.jmrtd.Util;
import org.jmrtd.lds.ActiveAuthenticationInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG15File;

/**
 * Take a data group dump, look for features which require special handling and
 * lookup static information.
 *
 */
public class FeatureDetector {

	/** Use this logger. */
	private static final Logger logger = Logger.getLogger(StringDecoder.decode(29584));

	/** Use this security provider for cryptographic operations. */
	private static final Provider provider = JMRTDSecurityProvider.getBouncyCastleProvider();

	/** Use this cipher. */
	private Cipher cipher;

	/**
	 * Create a new feature detector instance.
	 */
	public FeatureDetector() {
		try {
			// If the cipher cannot be created the field stays null, so a later call to
			// aaRequiresExtendedLength fails with a NullPointerException instead of a
			// GeneralSecurityException.
			cipher = Cipher.getInstance(StringDecoder.decode(29585), provider);
		} catch (GeneralSecurityException gse) {
			logger.log(Level.WARNING, StringDecoder.decode(29586), gse);
		}
	}

	/**
	 * Read the active authentication public key (if any) from the supplied data
	 * group contents. Exceptions are caught and logged.
	 *
	 * @param documentType
	 *            the document type.
	 * @param dgs
	 *            the data group contents by data group number.
	 *
	 * @return the active authentication public key or {@code null} in case the
	 *         document does not contain an AA public key.
	 */
	private static PublicKey readActiveAuthenticationPublicKey(DocumentType documentType, Map<Integer, byte[]> dgs) {
		try {
			// Throws NumberFormatException for any document type other than ICAO_MRTD or EU_EDL;
			// the catch below logs it and the method returns null.
			int dgNumber = getActiveAuthenticationDataGroupNumber(documentType);
			byte[] bytes = dgs.get(dgNumber);
			if (bytes == null) {
				return null;
			}

			// The bytes are parsed as a DG15 structure for both document types, so for EU_EDL the
			// DG13 contents must use the same layout.
			DG15File dg15File = new DG15File(new ByteArrayInputStream(bytes));
			return dg15File.getPublicKey();
		} catch (NumberFormatException nfe) {
			logger.log(Level.WARNING, StringDecoder.decode(29589), nfe);
		} catch (IOException ioe) {
			// Unparseable data group bytes are logged only at FINE level and treated like an
			// absent key.
			logger.log(Level.FINE, StringDecoder.decode(29588), ioe);
		}

		return null;
	}

	/**
	 * Decides whether active authentication with this key needs extended length APDUs; any key
	 * other than the one algorithm checked below is answered with false.
	 */
	public boolean aaRequiresExtendedLength(AAConfig aaConfig) {
		Key key = aaConfig.getPublicKey();

		try {
			if (!StringDecoder.decode(29600).equals(key.getAlgorithm())) {
				return false;
			}

			// Initialising with the public key sizes the cipher, so getBlockSize and getOutputSize
			// below depend on the key modulus.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int blockSize = cipher.getBlockSize();

			// Both the block size and the encrypted size of a 20-byte input must stay under 256
			// bytes to fit a short APDU; with a key whose block is 256 bytes or more this yields
			// true.
			if (blockSize < 0xff && cipher.getOutputSize(0x14) < 0x100) {
				/*
				 * Input is small enough to fit in single APDU, no need for
				 * extended length.
				 */
				return false;
			} else {
				return true;
			}
		} catch (GeneralSecurityException gse) {
			logger.log(Level.WARNING, StringDecoder.decode(29601), gse);
			// A key the cipher rejects is treated as not needing extended length.
			return false;
		}
	}

	public void detectAccessControlFeatures(DocumentType documentType, Collection<Integer> dgNumbers,
			Collection<SecurityInfo> securityInfos, AccessControlStatusBuilder builder) {
		applyAccessControlFeatures(documentType, dgNumbers, securityInfos, builder);
	}

	public void detectVerificationFeatures(DocumentType documentType, Collection<Integer> comDgNumbers,
			Collection<Integer> sodDgNumbers, Collection<SecurityInfo> securityInfos,
			VerificationStatusBuilder builder) {
		// Chip authentication is decided before active authentication; the two write separate
		// fields of the builder, so the order does not change the result.
		applyChipAuthenticationFeatures(documentType, comDgNumbers, sodDgNumbers, securityInfos, builder);
		applyActiveAuthenticationFeatures(documentType, comDgNumbers, builder);
	}

	public AAConfig determineAAConfig(DocumentType documentType, Map<Integer, byte[]> dgs,
			Collection<SecurityInfo> securityInfos) {
		PublicKey aaPublicKey = readActiveAuthenticationPublicKey(documentType, dgs);
		return createAAConfig(aaPublicKey, securityInfos);
	}

	/**
	 * Get the data group number containing the active authentication public key
	 * for the specified document type.
	 *
	 * @param documentType
	 *            the document type.
	 *
	 * @return the number of the data group with the AA public key.
	 */
	private static int getActiveAuthenticationDataGroupNumber(DocumentType documentType) {
		switch (documentType) {
		case ICAO_MRTD:
			return 15;
		case EU_EDL:
			return 13;
		default:
			// NumberFormatException is used as the unknown-type signal and is caught by
			// readActiveAuthenticationPublicKey.
			throw new NumberFormatException(StringDecoder.decode(29587) + documentType);
		}
	}

	/**
	 * Determine the PACE and EAC terminal authentication access control status
	 * based on the detected data groups and security infos.
	 *
	 * @param documentType
	 *            the document type we are dealing with.
	 * @param dgNumbers
	 *            the detected data group numbers.
	 * @param securityInfos
	 *            the security infos.
	 * @param builder
	 *            the status builder.
	 */
	private static void applyAccessControlFeatures(DocumentType documentType, Collection<Integer> dgNumbers,
			Collection<SecurityInfo> securityInfos, AccessControlStatusBuilder builder) {
		// PACE is decided by the security infos, EACTA by the data groups
		if (SecurityInfoUtil.getPACEInfos(securityInfos).isEmpty()) {
			builder.withPACE(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED,
					null, null, null);
		} else {
			// A PACE status already set, for example after PACE was performed, is kept; only an
			// absent status becomes PRESENT_NOT_PERFORMED.
			if (!builder.getPACE().isPresent()) {
				builder.withPACE(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED,
						AccessControlStatus.ReasonCode.PRESENCE_DETECTED, null, null, null);
			}
		}

		switch (documentType) {
		case ICAO_MRTD: {
			// For ICAO documents a missing DG14 settles EACTA as NOT_PRESENT, whatever the
			// security infos contain.
			if (!dgNumbers.contains(14)) {
				// DG14 not present, assume no EAC
				builder.withEACTA(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED,
						null);
				return;
			}

			// DG14 present, check if there is actually EACTA information in it
			if (SecurityInfoUtil.getTerminalAuthenticationInfos(securityInfos).isEmpty()) {
				// Mark EACTA as not supported.
				builder.withEACTA(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED,
						null);
				return;
			}

			// Presence is recorded only while EACTA is still UNKNOWN, so an earlier verdict is not
			// overwritten.
			if (builder.getEACTA() == AccessControlStatus.Verdict.UNKNOWN) {
				// Mark EACTA presence.
				builder.withEACTA(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED,
						AccessControlStatus.ReasonCode.PRESENCE_DETECTED, null);
				return;
			}
			return;
		}

		case EU_EDL: {
			/* CA/EAC not supported. */
			builder.withEACTA(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED,
					null);
			return;
		}

		default:
			// Other document types leave EACTA explicitly UNKNOWN instead of NOT_PRESENT.
			builder.withEACTA(AccessControlStatus.Verdict.UNKNOWN, AccessControlStatus.ReasonCode.UNKNOWN, null);
			return;
		}
	}

	/**
	 * Make the decision for the chip authentication verification status based
	 * on the detected data groups and security infos.
	 *
	 * @param documentType
	 *            the document type we are dealing with.
	 * @param comDgNumbers
	 *            the data group numbers in EF.COM.
	 * @param sodDgNumbers
	 *            the data group numbers in the SOd.
	 * @param securityInfos
	 *            the security infos.
	 * @param builder
	 *            the status builder.
	 */
	private static void applyChipAuthenticationFeatures(DocumentType documentType, Collection<Integer> comDgNumbers,
			Collection<Integer> sodDgNumbers, Collection<SecurityInfo> securityInfos, VerificationStatusBuilder builder) {
		// Boxed once so that both contains calls compare against an Integer.
		Integer dgNumber = 14;
		if (!comDgNumbers.contains(dgNumber)) {
			// DG14 absent from EF.COM means the chip does not offer chip authentication.
			builder.withEACCA(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED,
					null);
			return;
		}

		if (!sodDgNumbers.contains(dgNumber)) {
			// DG14 listed in EF.COM but not covered by the SOd gives no verifiable basis, so the
			// verdict stays UNKNOWN rather than NOT_PRESENT.
			builder.withEACCA(VerificationStatus.Verdict.UNKNOWN, VerificationStatus.ReasonCode.UNKNOWN, null);
			return;
		}

		// DG14 exists and is in SOd, check if there is actually chip
		// authentication info in it
		if (SecurityInfoUtil.getChipAuthenticationPublicKeyInfos(securityInfos).isEmpty()) {
			/* No chip authentication public key info found. */
			builder.withEACCA(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED,
					null);
			return;
		}

		// As with EACTA, an existing verdict from an earlier check is kept.
		if (builder.getEACCA() == VerificationStatus.Verdict.UNKNOWN) {
			builder.withEACCA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED,
					VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
		}
	}

	/**
	 * Make the final decision for the active authentication verification
	 * status.
	 *
	 * @param documentType
	 *            the document type we are dealing with.
	 * @param dgNumbers
	 *            the data group numbers in EF.COM.
	 * @param builder
	 *            the status builder.
	 */
	private static void applyActiveAuthenticationFeatures(DocumentType documentType,
			Collection<Integer> dgNumbers, VerificationStatusBuilder builder) {
		switch (documentType) {
		case ICAO_MRTD:
			// The AA data group number here, 15 for ICAO and 13 for EU_EDL below, matches
			// getActiveAuthenticationDataGroupNumber and must change with it.
			if (dgNumbers.contains(15)) {
				builder.withAA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED,
						VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
			} else {
				builder.withAA(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED,
						null);
			}
			return;
		case EU_EDL:
			if (dgNumbers.contains(13)) {
				builder.withAA(VerificationStatus.Verdict.PRESENT_NOT_CHECKED,
						VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
			} else {
				builder.withAA(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED,
						null);
			}
			return;
		default:
			// Unlike EACTA, active authentication for an unknown document type is reported as
			// NOT_PRESENT.
			builder.withAA(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED, null);
			return;
		}
	}

	/**
	 * Create an {@code AAConfig} instance based on the specified public key and
	 * security infos.
	 *
	 * @param publicKey
	 *            the active authentication public key. Might be {@code null}.
	 * @param securityInfos
	 *            the security infos. Might be {@code null}.
	 *
	 * @return an active authentication configuration or {@code null} in case of
	 *         failure.
	 */
	private static AAConfig createAAConfig(PublicKey publicKey, Collection<SecurityInfo> securityInfos) {
		// No key means no active authentication configuration; callers get null.
		if (publicKey == null) {
			logger.info(StringDecoder.decode(29590));
			return null;
		}

		try {
			String publicKeyAlgorithm = publicKey.getAlgorithm();
			if (StringDecoder.decode(29591).equals(publicKeyAlgorithm)) {
				/*
				 * NOTE: For this key algorithm the digest and signature
				 * algorithm are fixed.
				 */
				return new AAConfig(publicKey, StringDecoder.decode(29592), StringDecoder.decode(29593));
			} else if (StringDecoder.decode(29594).equals(publicKeyAlgorithm)
					|| StringDecoder.decode(29595).equals(publicKeyAlgorithm)) {
				/*
				 * NOTE: For these key algorithms the digest algorithm and
				 * signature algorithm come from the security infos.
				 */
				if (securityInfos == null) {
					// For these algorithms null security infos give no configuration at all,
					// whereas an empty list still yields a configuration without algorithms.
					return null;
				}
				List<ActiveAuthenticationInfo> activeAuthenticationInfos = SecurityInfoUtil
						.getActiveAuthenticationInfos(securityInfos);
				if (activeAuthenticationInfos == null || activeAuthenticationInfos.isEmpty()) {
					// The key alone is returned; digest and signature algorithm stay null.
					return new AAConfig(publicKey, null, null);
				}
				int n = activeAuthenticationInfos.size();
				if (n > 1) {
					logger.warning(StringDecoder.decode(29597) + n + StringDecoder.decode(29598));
				}
				// Only the first info is used when several are present; the rest are only reported
				// in the warning above.
				ActiveAuthenticationInfo activeAuthenticationInfo = activeAuthenticationInfos.get(0);
				String oid = activeAuthenticationInfo.getSignatureAlgorithmOID();
				String signatureAlgorithm = ActiveAuthenticationInfo.lookupMnemonicByOID(oid);

				// The digest algorithm is derived from the signature algorithm mnemonic looked up
				// from the OID.
				String digestAlgorithm = Util.inferDigestAlgorithmFromSignatureAlgorithm(signatureAlgorithm);
				return new AAConfig(publicKey, digestAlgorithm, signatureAlgorithm);
			} else {
				logger.log(Level.WARNING, StringDecoder.decode(29596) + publicKeyAlgorithm);
				return null;
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, StringDecoder.decode(29599), e);
			// Any failure during lookup, including an unknown OID, yields null instead of
			// propagating.
			return null;
		}
	}
}
