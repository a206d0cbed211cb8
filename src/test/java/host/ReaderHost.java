package host;

import java.io.Serializable;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nl.galtatia.logging.ImageType;
import nl.galtatia.logging.NFCReaderPhase;
import nl.galtatia.logging.SemanticLogger;
import nl.galtatia.logging.data.Chip;
import nl.galtatia.mrtd.ExtendedReaderStatus;
import nl.galtatia.mrtd.InterpretedBytes;
import nl.galtatia.mrtd.MRTDCallback;
import nl.galtatia.mrtd.ReaderStatus;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlType;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import org.jmrtd.lds.DataGroup;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG1File;

/**
 * The Android NFC layer's side of a read (nl/galtatia/nfcjmrtd DocumentReader with its
 * NfcReadLogger, not yet in the build): an {@link MRTDCallback} that feeds the semantic logger as
 * those do, phase by phase (access control, LDS buffering, verification, document), and keeps what
 * the read handed back. Left out: the phone's tag and battery, the read request and the
 * document-metadata look-up.
 */
public class ReaderHost implements MRTDCallback {

    public final SemanticLogger logger;
    public final List<String> events = new ArrayList<>();
    public final Map<Integer, Object> dataGroups = new TreeMap<>();
    public DocumentType documentType;
    public Map<Integer, InterpretedBytes<Object>> result;
    public AccessControlStatus accessControlStatus;
    public VerificationStatus verificationStatus;
    public ExtendedReaderStatus readerStatus;
    private long start;

    public ReaderHost(SemanticLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onDocumentStart(DocumentType documentType) {
        events.add("document start " + documentType);
        start = System.currentTimeMillis();
        logger.logTagFound();
    }

    @Override
    public void onAccessControlStart(AccessControlType type, KeySpec keySpec) {
        events.add("access control start " + type);
    }

    @Override
    public void onAccessControlFinished(AccessControlType type, KeySpec keySpec, AccessControlStatus status,
                                        ExtendedReaderStatus readerStatus) {
        events.add("access control finished " + type + " " + readerStatus.getReaderStatus());
        logger.log(status);
        logPhase(NFCReaderPhase.ACCESS_CONTROL, readerStatus);
    }

    @Override
    public void onLDSStart(List<Integer> dgNumbers, Map<Integer, Integer> dgLengths, int totalLength, byte[] comBytes,
                           Object comFile, byte[] sodBytes, Object sodFile, AccessControlStatus accessControlStatus,
                           VerificationStatus verificationStatus, ExtendedReaderStatus readerStatus) {
        events.add("LDS start " + dgLengths + " (" + totalLength + " bytes)");
        if (comFile instanceof COMFile) {
            logger.log((LDSFile) comFile);
        }
        if (sodBytes != null) {
            logger.log(sodFile instanceof SODFile ? (SODFile) sodFile : null, sodBytes.clone());
        }
    }

    @Override
    public void onDGStart(int dgNumber) {
    }

    @Override
    public void onDGProgress(int dgNumber, int dgBytesRead, int dgLength, int totalBytesRead, int totalLength) {
    }

    @Override
    public void onDGFinished(int dgNumber, Object dataGroup, byte[] dgBytes, ExtendedReaderStatus readerStatus) {
        events.add("DG" + dgNumber + " finished " + (dgBytes == null ? 0 : dgBytes.length) + " bytes "
                + readerStatus.getReaderStatus());
        dataGroups.put(dgNumber, dataGroup);
    }

    @Override
    public void onLDSFinished(Map<Integer, InterpretedBytes<Object>> dataGroups, ExtendedReaderStatus readerStatus) {
        events.add("LDS finished " + dataGroups.keySet() + " " + readerStatus.getReaderStatus());
        // short APDUs (blocks of 223 bytes): NfcReadLogger's extended length fallback check is false
        logger.logNFCextendedLengthFallbackTriggered(false);
        logPhase(NFCReaderPhase.LDS_BUFFERING, readerStatus);
        for (Map.Entry<Integer, Object> entry : this.dataGroups.entrySet()) {
            Object dataGroup = entry.getValue();
            InterpretedBytes<Object> bytes = dataGroups.get(entry.getKey());
            if (dataGroup instanceof DG1File) {
                logger.log((DG1File) dataGroup, (String) null);
                for (ImageType imageType : ImageType.values()) {
                    logger.log((DG1File) dataGroup, imageType, null);
                }
            } else if (dataGroup instanceof DG11File) {
                logger.log((DG11File) dataGroup, (DG1File) this.dataGroups.get(1));
            } else if (dataGroup instanceof DataGroup && bytes != null) {
                logger.log((LDSFile) dataGroup, bytes.getRawBytes().clone());
            }
        }
    }

    @Override
    public void onVerificationStart() {
        events.add("verification start");
    }

    @Override
    public void onVerificationFinished(VerificationStatus verificationStatus, ExtendedReaderStatus readerStatus) {
        events.add("verification finished " + readerStatus.getReaderStatus());
        logger.log(verificationStatus);
        logPhase(NFCReaderPhase.VERIFICATION, readerStatus);
    }

    @Override
    public void onDocumentFinished(DocumentType documentType, Map<Integer, InterpretedBytes<Object>> dataGroups,
                                   AccessControlStatus accessControlStatus, VerificationStatus verificationStatus,
                                   ExtendedReaderStatus readerStatus, Serializable resumeState) {
        ReaderStatus status = readerStatus.getReaderStatus();
        events.add("document finished " + status + " " + status.getReason());
        this.documentType = documentType;
        this.result = dataGroups;
        this.accessControlStatus = accessControlStatus;
        this.verificationStatus = verificationStatus;
        this.readerStatus = readerStatus;
        boolean chipRead = status == ReaderStatus.READING || status == ReaderStatus.FAILED_CAN_CONTINUE;
        logger.logNFCFindTime(0); // the chip lies on the reader from the start
        if (chipRead) {
            logger.logNFCReadTime(System.currentTimeMillis() - start);
        }
        Chip chip = logger.getInitChip();
        chip.setChipRead(chipRead);
        chip.setExtendedLengthAPDUSupported(false);
        logger.log(chip);
        logPhase(NFCReaderPhase.DOCUMENT, readerStatus);
        if (status.getReason() == ReaderStatus.ReasonCode.TAG_LOST) {
            logger.logTagLost();
        }
    }

    private void logPhase(NFCReaderPhase phase, ExtendedReaderStatus status) {
        logger.log(phase, status.getApduEventCount(), (int) status.getBytesReceived(), (int) status.getBytesSent(),
                (int) status.getDuration(), status.getMaxCommandAPDUSize(), status.getMaxResponseAPDUSize(),
                String.valueOf(status.getReaderStatus()));
        for (ExtendedReaderStatus.StatusWordCountEntry entry : status.getStatusWordCounts()) {
            logger.logNFCCommunicationStatusCode(phase, entry.getStatusWord() & 0xFFFF, entry.getCount());
        }
    }
}
