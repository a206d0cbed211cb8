package nl.galtatia.logging;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import nl.galtatia.euedl.lds.DG12File;
import nl.galtatia.euedl.lds.DrivingLicenseFile;
import nl.galtatia.logging.data.App;
import nl.galtatia.logging.data.Chip;
import nl.galtatia.logging.data.DeviceInfo;
import nl.galtatia.logging.data.Lib;
import nl.galtatia.logging.data.MRZOCR;
import nl.galtatia.logging.data.NFC;
import nl.galtatia.logging.data.VIZCaptureTrace;
import nl.galtatia.logging.data.lds.datagroups.Document;
import nl.galtatia.mrtd.model.AccessControlLimitation;
import nl.galtatia.mrtd.model.AccessControlPreference;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.ChipType;
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference;
import nl.galtatia.mrtd.model.MRTDConfiguration;
import nl.galtatia.mrtd.model.NFCChipSupport;
import nl.galtatia.mrtd.model.NFCReadLocation;
import nl.galtatia.mrtd.model.VIZImage;
import nl.galtatia.mrtd.model.VerificationStatus;
import nl.galtatia.mrtd.model.api.APICall;

import org.jmrtd.lds.LDSFile;

/**
 * Records the facts of a read, both in the session model and in the analytics log message. Every
 * log call returns this, so calls can be chained.
 */
public interface Loggable {

    Boolean equalsUnlessNull(String s, String s2);

    /**
     * Lets callers check a level before building an expensive message.
     */
    boolean isLoggable(Level level);

    boolean isNullOrEmpty(String s);

    /**
     * The selector picks which metadata call the timing belongs to.
     */
    Loggable log(APICallSelector apiCallSelector, APICall apiCall);

    Loggable log(AccessControlLimitation accessControlLimitation);

    Loggable log(AccessControlPreference accessControlPreference);

    Loggable log(AccessControlStatus accessControlStatus);

    Loggable log(App app);

    Loggable log(Chip chip);

    Loggable log(ChipType[] array);

    Loggable log(DG12File dg12File, String s);

    Loggable log(DeviceInfo deviceInfo);

    Loggable log(Document document);

    Loggable log(DrivingLicenseFile drivingLicenseFile, byte... array);

    Loggable log(ExtendedLengthAPDUPreference extendedLengthAPDUPreference);

    Loggable log(ImageType imageType, VIZCaptureTrace captureTrace);

    Loggable log(LDSFile ldsFile, Set<String> set, byte... array);

    Loggable log(LDSFile ldsFile, byte... array);

    Loggable log(Level level, String s, Throwable t);

    Loggable log(Level level, Throwable t);

    Loggable log(Lib lib);

    Loggable log(MRZOCR mrzocr);

    Loggable log(NFC nfc);

    Loggable log(NFCChipSupport nfcChipSupport);

    Loggable log(NFCReadLocation nfcReadLocation);

    /**
     * One set of APDU counters, sizes and reader status per reader phase.
     */
    Loggable log(NFCReaderPhase nfcReaderPhase, int apduEventCount, int bytesReceived, int bytesSent, int duration, int maxCommandAPDUSize, int maxResponseAPDUSize, String readerStatus);

    /**
     * The same phase metrics, given as a performance metric object.
     */
    Loggable log(NFCReaderPhase nfcReaderPhase, nl.galtatia.mrtd.model.NFCPerformanceMetric nfcPerformanceMetric);

    Loggable log(String s, MRZOCR mrzocr);

    Loggable log(VerificationStatus verificationStatus);

    /**
     * The model and analytics types are separate classes sharing simple names, so these overloads
     * are told apart by package.
     */
    Loggable log(nl.galtatia.logging.data.ChipType[] array);

    Loggable log(nl.galtatia.mrtd.model.App app);

    Loggable log(nl.galtatia.mrtd.model.DeviceInfo deviceInfo);

    Loggable log(nl.galtatia.mrtd.model.DocumentMetadata documentMetadata);

    Loggable log(nl.galtatia.mrtd.model.ExceptionLogItem exceptionLogItem);

    Loggable log(nl.galtatia.mrtd.model.Lib lib);

    Loggable log(nl.galtatia.mrtd.model.NFC nfc);

    Loggable log(org.jmrtd.lds.icao.DG11File dg11File, org.jmrtd.lds.icao.DG1File dg1File);

    Loggable log(org.jmrtd.lds.icao.DG1File dg1File, ImageType imageType, String s);

    Loggable log(org.jmrtd.lds.icao.DG1File dg1File, String s);

    /**
     * Records a back-side VIZ capture, including whether fast capture mode was on.
     */
    Loggable logBack(nl.galtatia.mrtd.model.VIZCapture vizCapture, VIZImage vizImage, boolean fastCaptureMode);

    Loggable logChipRead(boolean chipRead);

    /**
     * Records a VIZ capture that is neither front nor back.
     */
    Loggable logCustom(nl.galtatia.mrtd.model.VIZCapture vizCapture, VIZImage vizImage, boolean fastCaptureMode);

    Loggable logDocumentMetaDataCreationTimestamp(Long creationTimestamp);

    Loggable logDocumentMetaDataSource(nl.galtatia.mrtd.model.DocumentMetadata.Source source);

    Loggable logExceptions(Collection<nl.galtatia.mrtd.model.ExceptionLogItem> collection);

    /**
     * Records a front-side VIZ capture.
     */
    Loggable logFront(nl.galtatia.mrtd.model.VIZCapture vizCapture, VIZImage vizImage, boolean fastCaptureMode);

    /**
     * The parameters are boxed, so each of them may be null.
     */
    Loggable logNFCAttempt(MRTDConfiguration.AccessControlPriority accessControlPriority, Boolean extendedLengthEnabled, Long timestamp, Integer resumeAttempts);

    /**
     * Records whether a battery-saving or low-power mode was on, along with the battery level.
     */
    Loggable logNFCBatteryStatus(boolean batterySavingOrLowPowerMode, float batteryLevel);

    Loggable logNFCCommunicationStatusCode(NFCReaderPhase nfcReaderPhase, int statusCode, int count);

    Loggable logNFCFindTime(long findTime);

    Loggable logNFCReadTime(long readTime);

    Loggable logNFCServiceAbnormalPatternDetected(boolean nfcServiceAbnormalPatternDetected);

    Loggable logNFCTagInfo(List<String> tagTechnology, boolean nfcTypeA, boolean nfcTypeB, int readAttempts);

    Loggable logNFCextendedLengthFallbackTriggered(boolean extendedLengthFallbackTriggered);

    Loggable logOCRModelVersion(String ocrModelVersion);

    /**
     * Marks the moment an NFC tag was found.
     */
    Loggable logTagFound();

    /**
     * Marks the moment an NFC tag was lost.
     */
    Loggable logTagLost();

    Loggable logTagTechnologies(String[] array);

    Loggable logextendedLengthAPDUFallbackSupport(Boolean extendedLengthAPDUFallbackSupport);
}
