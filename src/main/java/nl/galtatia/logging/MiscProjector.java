package nl.galtatia.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import nl.galtatia.logging.data.App;
import nl.galtatia.logging.data.ChipType;
import nl.galtatia.logging.data.DeviceInfo;
import nl.galtatia.logging.data.Dimension;
import nl.galtatia.logging.data.DocumentMetadata;
import nl.galtatia.logging.data.Lib;
import nl.galtatia.logging.data.MRTDConfiguration;
import nl.galtatia.logging.data.MRTDConfigurationPreferences;
import nl.galtatia.logging.data.NFC;
import nl.galtatia.logging.data.NFCAttempt;
import nl.galtatia.logging.data.NFCCommunicationStatusCodeCount;
import nl.galtatia.logging.data.NFCCommunicationStatusCodeCounts;
import nl.galtatia.logging.data.NFCPerformanceMetric;
import nl.galtatia.logging.data.NFCPerformanceMetrics;
import nl.galtatia.logging.data.OCRConfiguration;
import nl.galtatia.logging.data.api.APICall;

/**
 * Projects the session model's app, device, library, NFC, metadata and API call objects onto their
 * analytics counterparts. Each from method returns empty when its source is null.
 */
public class MiscProjector {

	/**
	 * The holder class builds INSTANCE on the first call to create(), and class initialization
	 * makes that thread-safe.
	 */
	private static class InstanceHolder {
		static final MiscProjector INSTANCE = new MiscProjector(ProjectionSupport.create());
	}

	public static MiscProjector create() {
		return InstanceHolder.INSTANCE;
	}

	private final ProjectionSupport projectionSupport;

	/**
	 * Package-private so a caller in this package can pass its own ProjectionSupport; a null one
	 * fails here rather than on first use.
	 */
	MiscProjector(final ProjectionSupport projectionSupport) {
		this.projectionSupport = Objects.requireNonNull(projectionSupport);
	}

	/**
	 * Maps the Android tech name of a chip type onto the analytics name; a null type has none.
	 */
	Optional<ChipType> fromChipType(final nl.galtatia.mrtd.model.ChipType chipType) {
		// A switch on a null enum throws NullPointerException, so null must be handled before it.
		if (chipType == null) {
			return Optional.empty();
		}
		switch (chipType) {
			case NfcA:
				return Optional.of(ChipType.NFC_A);
			case NfcB:
				return Optional.of(ChipType.NFC_B);
			case NfcF:
				return Optional.of(ChipType.NFC_F);
			case NfcV:
				return Optional.of(ChipType.NFC_V);
			case IsoDep:
				return Optional.of(ChipType.ISO_DEP);
			case Ndef:
				return Optional.of(ChipType.NDEF);
			case NdefFormatable:
				return Optional.of(ChipType.NDEF_FORMATABLE);
			case NfcBarcode:
				return Optional.of(ChipType.NFC_BARCODE);
			case MifareClassic:
				return Optional.of(ChipType.MIFARE_CLASSIC);
			case MifareUltralight:
				return Optional.of(ChipType.MIFARE_ULTRA_LIGHT);
			// Any model chip type without its own case, including ones added later, maps to
			// UNKNOWN, never to empty.
			default:
				return Optional.of(ChipType.UNKNOWN);
		}
	}

	/**
	 * The counts holder of the analytics NFC, attached on first use.
	 */
	NFCCommunicationStatusCodeCounts getInitStatusCodeCounts(final NFC nfc) {
		// Callers can add counts through the returned holder and find them again, because the
		// holder stays attached to nfc. A null nfc throws NullPointerException.
		NFCCommunicationStatusCodeCounts counts = nfc.getNfcCommunicationStatusCodeCounts();
		if (counts == null) {
			counts = new NFCCommunicationStatusCodeCounts();
			nfc.setNfcCommunicationStatusCodeCounts(counts);
		}
		return counts;
	}

	/**
	 * The counts holder of the model NFC, attached on first use.
	 */
	nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts getInitModelStatusCodeCounts(final nl.galtatia.mrtd.model.NFC nfc) {
		nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts counts = nfc.getNfcCommunicationStatusCodeCounts();
		if (counts == null) {
			counts = new nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts();
			nfc.setNfcCommunicationStatusCodeCounts(counts);
		}
		return counts;
	}

	Optional<APICall> from(final nl.galtatia.mrtd.model.api.APICall apiCall) {
		if (apiCall == null) {
			return Optional.empty();
		}
		return Optional.of(APICall.of(apiCall.getDuration(), apiCall.getTimeout()));
	}

	Optional<App> from(final nl.galtatia.mrtd.model.App app) {
		if (app == null) {
			return Optional.empty();
		}
		final App result = new App();
		result.setAppVersion(app.getAppVersion());
		result.setCustomerName(app.getCustomerName());
		result.setPackageName(app.getPackageName());
		return Optional.of(result);
	}

	Optional<DeviceInfo> from(final nl.galtatia.mrtd.model.DeviceInfo deviceInfo) {
		if (deviceInfo == null) {
			return Optional.empty();
		}
		final DeviceInfo result = new DeviceInfo();
		result.setBrand(deviceInfo.getBrand());
		result.setExtendedLengthApduSupported(deviceInfo.getExtendedLengthApduSupported());
		result.setManufacturer(deviceInfo.getManufacturer());
		result.setMaxTransceiveLength(deviceInfo.getMaxTransceiveLength());
		result.setModel(deviceInfo.getModel());
		result.setOSVersion(deviceInfo.getOSVersion());
		result.setPlatform(deviceInfo.getPlatform());
		return Optional.of(result);
	}

	/**
	 * Copies into the given analytics Lib, so values only the analytics side has (such as the OCR
	 * model version) stay. The nested configurations are filled in place when present.
	 */
	void from(final nl.galtatia.mrtd.model.Lib lib, final Lib result) {
		// If either side is null, nothing is copied and result is left as it was.
		if (lib == null || result == null) {
			return;
		}
		// These four are overwritten even when the source value is null.
		result.setCoreVersion(lib.getCoreVersion());
		result.setMobileCountryCode(lib.getMobileCountryCode());
		result.setNFCVersion(lib.getNFCVersion());
		result.setOCRVersion(lib.getOCRVersion());
		// A null nested configuration in the source leaves the target's one as it is, rather than
		// clearing it.
		if (lib.getMRTDConfiguration() != null) {
			if (result.getMRTDConfiguration() == null) {
				result.setMRTDConfiguration(new MRTDConfiguration());
			}
			fromMRTDConfiguration(lib.getMRTDConfiguration(), result.getMRTDConfiguration());
		}
		if (lib.getOCRConfiguration() != null) {
			if (result.getOCRConfiguration() == null) {
				result.setOCRConfiguration(new OCRConfiguration());
			}
			fromOCRConfiguration(lib.getOCRConfiguration(), result.getOCRConfiguration());
		}
		if (lib.getMRTDConfigurationPreferences() != null) {
			if (result.getMRTDConfigurationPreferences() == null) {
				result.setMRTDConfigurationPreferences(new MRTDConfigurationPreferences());
			}
			final MRTDConfigurationPreferences preferences = result.getMRTDConfigurationPreferences();
			// Preferences are stored by name.
			preferences.setAccessControlPreference(projectionSupport.toName(lib.getMRTDConfigurationPreferences().getAccessControlPreference()));
			preferences.setExtendedLengthAPDUPreference(projectionSupport.toName(lib.getMRTDConfigurationPreferences().getExtendedLengthAPDUPreference()));
		}
	}

	private void fromMRTDConfiguration(final nl.galtatia.mrtd.model.MRTDConfiguration source, final MRTDConfiguration target) {
		target.setAAEnabled(source.getAAEnabled());
		target.setAccessControlPriority(projectionSupport.toName(source.getAccessControlPriority()));
		target.setAllowedFIDs(projectionSupport.listToIntArray(source.getAllowedFIDs()).unwrap());
		target.setBACByDefaultEnabled(source.getBACByDefaultEnabled());
		target.setCSCAKeyStoreType(source.getCSCAKeyStoreTypeName());
		target.setClientServerBaseUrl(source.getClientServerBaseUrl());
		target.setClientServerHttpRetries(source.getClientServerHttpRetries());
		target.setClientServerHttpWaitPeriod(source.getClientServerHttpWaitPeriod());
		target.setDSCSEnabled(source.getDSCSEnabled());
		target.setDebugModeEnabled(source.getDebugModeEnabled());
		target.setDocumentType(projectionSupport.toName(source.getDocumentType()));
		target.setEACCAEnabled(source.getEACCAEnabled());
		target.setExtendedLengthAPDUEnabled(source.getExtendedLengthAPDUEnabled());
		target.setExtendedLengthMaxBufferBlockSize(source.getExtendedLengthMaxBufferBlockSize());
		target.setNFCMinimalIsoDepTimeout(source.getNFCMinimalIsoDepTimeout());
		target.setNFCReaderModePresenceCheckDelay(source.getNFCReaderModePresenceCheckDelay());
		target.setPACEEnabled(source.getPACEEnabled());
	}

	private void fromOCRConfiguration(final nl.galtatia.mrtd.model.OCRConfiguration source, final OCRConfiguration target) {
		final Set<nl.galtatia.mrtd.model.Dimension> allowedSizes = source.getAllowedSizes();
		// A null set stays null, which keeps it apart from an empty set; an empty set gives an
		// empty array.
		if (allowedSizes == null) {
			target.setAllowedSizes(null);
		} else {
			final List<Dimension> sizes = new ArrayList<>(allowedSizes.size());
			for (final nl.galtatia.mrtd.model.Dimension size : allowedSizes) {
				// Null sizes are skipped, so the array can be shorter than the set. Its order
				// follows the set's iteration order.
				if (size != null) {
					sizes.add(Dimension.of(size.getWidth(), size.getHeight()));
				}
			}
			target.setAllowedSizes(sizes.toArray(new Dimension[0]));
		}
		target.setDefaultCorrectnessCriterionUsed(source.getDefaultCorrectnessCriterionUsed());
		target.setDiligence(source.getDiligence());
		target.setFocusMode(source.getFocusMode());
		target.setScaleMode(source.getScaleMode());
	}

	Optional<NFC> from(final nl.galtatia.mrtd.model.NFC nfc) {
		if (nfc == null) {
			return Optional.empty();
		}
		// getAttempts() and getNfcPerformanceMetrics() are used below without a null check, so a
		// new NFC must already carry both.
		final NFC result = new NFC();
		result.setReadAttempts(nfc.getReadAttempts());
		if (nfc.getAttempts() != null) {
			for (final nl.galtatia.mrtd.model.NFCAttempt attempt : nfc.getAttempts()) {
				if (attempt != null) {
					// Null attempts are skipped; the last argument is always null here.
					result.getAttempts().add(NFCAttempt.of(projectionSupport.toName(attempt.getAccessControlPriority()),
							attempt.getExtendedLengthEnabled(), attempt.getTimestamp(), null));
				}
			}
		}
		result.setFindTime(nfc.getFindTime());
		result.setReadTime(nfc.getReadTime());
		result.setNFCTypeA(nfc.getNFCTypeA());
		result.setNFCTypeB(nfc.getNFCTypeB());
		result.setExtendedLengthFallbackTriggered(nfc.isExtendedLengthFallbackTriggered());
		if (nfc.getTagFoundTimestamps() != null) {
			// A null collection leaves the target field unset. Otherwise it is copied into a list
			// before conversion.
			result.setTagFoundTimestamps(projectionSupport.toLongArray(new ArrayList<>(nfc.getTagFoundTimestamps())));
		}
		if (nfc.getTagLostTimestamps() != null) {
			result.setTagLostTimestamps(projectionSupport.toLongArray(new ArrayList<>(nfc.getTagLostTimestamps())));
		}
		if (nfc.getTagTechnology() != null) {
			result.setTagTechnology(projectionSupport.removeNulls(nfc.getTagTechnology()));
		}
		final nl.galtatia.mrtd.model.NFCPerformanceMetrics metrics = nfc.getNfcPerformanceMetrics();
		if (metrics != null) {
			// Every stage metric is replaced, and is null where the source stage has none.
			final NFCPerformanceMetrics resultMetrics = result.getNfcPerformanceMetrics();
			resultMetrics.setAccessControl(fromMetric(metrics.getAccessControl()));
			resultMetrics.setLdsBuffering(fromMetric(metrics.getLdsBuffering()));
			resultMetrics.setVerification(fromMetric(metrics.getVerification()));
			resultMetrics.setDocument(fromMetric(metrics.getDocument()));
		}
		final nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts counts = nfc.getNfcCommunicationStatusCodeCounts();
		if (counts != null) {
			// The holder is attached only when the source has counts. The entries are appended,
			// and result is new here, so each stage list holds just the source's valid entries.
			final NFCCommunicationStatusCodeCounts resultCounts = getInitStatusCodeCounts(result);
			addCounts(counts.getAccessControl(), resultCounts.getAccessControl());
			addCounts(counts.getLdsBuffering(), resultCounts.getLdsBuffering());
			addCounts(counts.getVerification(), resultCounts.getVerification());
			addCounts(counts.getDocument(), resultCounts.getDocument());
		}
		return Optional.of(result);
	}

	/**
	 * A missing stage metric stays null in the analytics record.
	 */
	private NFCPerformanceMetric fromMetric(final nl.galtatia.mrtd.model.NFCPerformanceMetric metric) {
		if (metric == null) {
			return null;
		}
		return NFCPerformanceMetric.of(metric.getApduEventCount(), metric.getBytesReceived(), metric.getBytesSent(),
				metric.getDuration(), metric.getMaxCommandAPDUSize(), metric.getMaxResponseAPDUSize(),
				metric.getReaderStatus());
	}

	private void addCounts(final List<nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount> source,
			final List<NFCCommunicationStatusCodeCount> target) {
		// A null list adds nothing; null entries are skipped.
		if (source == null) {
			return;
		}
		for (final nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount count : source) {
			if (count == null) {
				continue;
			}
			// of() returns null for a missing code or a count below one; such entries are dropped.
			final NFCCommunicationStatusCodeCount projected = NFCCommunicationStatusCodeCount.of(count.getStatusCode(), count.getCount());
			if (projected != null) {
				target.add(projected);
			}
		}
	}

	Optional<DocumentMetadata> from(final nl.galtatia.mrtd.model.DocumentMetadata documentMetadata) {
		if (documentMetadata == null) {
			return Optional.empty();
		}
		final DocumentMetadata result = new DocumentMetadata();
		// Enum values are stored by name.
		result.setNfcChipSupport(projectionSupport.toName(documentMetadata.getNfcChipSupport()));
		result.setNfcReadLocation(projectionSupport.toName(documentMetadata.getNfcReadLocation()));
		result.setAccessControlLimitation(projectionSupport.toName(documentMetadata.getAccessControlLimitation()));
		result.setExtendedLengthAPDUFallbackSupport(documentMetadata.getExtendedLengthAPDUFallbackSupport());
		result.setSource(projectionSupport.toName(documentMetadata.getSource()));
		result.setCreationTimestamp(documentMetadata.getCreationTimestamp());
		return Optional.of(result);
	}
}
