/*
 * Gathers diagnostics from one NFC document read and passes them to a RemoteLogger. It also copies
 * chip types, chip-read flags and find/read times into the ReadIDSession. Callers report the read
 * in stages: the request configuration and IsoDep limits, tag discovery, access control, LDS
 * buffering, verification, and finally the reader status with timings. Each stage hands in an
 * ExtendedReaderStatus, and logPhaseStatus logs its counters and status-word tallies under that
 * stage's NFCReaderPhase. After the final status, a session that is not Committable has its
 * document content matched against a metadata database, and the result is logged.
 */
package nl.galtatia.nfcjmrtd

import android.content.Context
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.BatteryManager
import android.os.PowerManager
import android.util.Log
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Locale
import java.util.logging.Level
import kotlin.experimental.and
import nl.galtatia.docmetadata.AccessControlLimitationType
import nl.galtatia.docmetadata.DocumentVersion
import nl.galtatia.docmetadata.ReadLocationInfo
import nl.galtatia.docmetadata.SupportType
import nl.galtatia.euedl.lds.DG12File
import nl.galtatia.euedl.lds.DrivingLicenseFile
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.logging.ImageType
import nl.galtatia.logging.NFCReaderPhase
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.ExtendedReaderStatus
import nl.galtatia.mrtd.ReaderConfig
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.AccessControlLimitation
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.Chip
import nl.galtatia.mrtd.model.ChipType
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.NFC
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.OCRSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.nfclocation.DocumentRecord
import nl.galtatia.nfcjmrtd.utils.AccessAttemptTracker
import nl.galtatia.nfcjmrtd.utils.ElapsedTimer
import nl.galtatia.nfcjmrtd.utils.ElapsedTimer.TimeMark
import strings.StringDecoder
import org.jmrtd.lds.DataGroup
import org.jmrtd.lds.LDSFile
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG1File

/**
 * The internal constructor takes every collaborator directly; the secondary constructor builds all
 * three from a Context.
 */
class NfcReadLogger internal constructor(
    private val readIDSession: ReadIDSession,
    private val remoteLogger: RemoteLogger,
    private val metadataDbProvider: MetadataDbLoader,
    private val readRequestMapper: MRTDConfigMapper
) {
    /**
     * Each instance made through this constructor gets its own RemoteLogger, MetadataDbLoader and
     * MRTDConfigMapper.
     */
    constructor(context: Context, readIDSession: ReadIDSession) : this(
        readIDSession = readIDSession,
        remoteLogger = RemoteLogger.create(context, readIDSession),
        metadataDbProvider = MetadataDbLoader(context),
        readRequestMapper = MRTDConfigMapper()
    )

    fun logWithLevel(level: Level, throwable: Throwable) {
        remoteLogger.log(level, throwable)
    }

    fun reportAbnormalPattern() {
        remoteLogger.logNFCServiceAbnormalPatternDetected(true)
    }

    fun sendLog() {
        remoteLogger.send()
    }

    /**
     * Maps the request onto a fresh MRTDConfiguration and logs it inside the session's Lib
     * together with both version strings. When the session has no Lib, the new Lib made here is
     * only logged and is not stored back on the session.
     */
    fun logReadConfiguration(
        request: MRTDReadRequest,
        coreVersion: String,
        nfcVersion: String,
        resumeAttempt: Int?
    ) {
        val readRequest = readRequestMapper.configure(request, MRTDConfiguration())
        var lib = readIDSession.lib
        if (lib == null) {
            lib = Lib()
        }
        lib.coreVersion = coreVersion
        lib.nfcVersion = nfcVersion
        lib.mrtdConfiguration = readRequest
        remoteLogger.log(lib)

        // The resume flag is set on the configuration held by the logger's message after the Lib
        // is logged. If the message, lib or configuration is null, the safe-call chain skips it.
        remoteLogger.logMessage?.lib?.mrtdConfiguration?.setAllowResumeNFCReading(request.allowResumeNFCReading)

        // resumeAttempt is forwarded as given, including null.
        remoteLogger.logNFCAttempt(
            readRequest.accessControlPriority,
            readRequest.extendedLengthAPDUEnabled,
            System.currentTimeMillis(),
            resumeAttempt
        )
        remoteLogger.log(readRequestMapper.toAccessControlPreference(request.accessControlOption))
        remoteLogger.log(readRequestMapper.toExtendedLengthAPDUPreference(request.extendedLengthAPDUPreference))
    }

    /**
     * A null IsoDep logs nothing. When the session has no DeviceInfo, a new one is filled in and
     * logged but is not stored on the session.
     */
    fun logIsoDepInfo(isoDep: IsoDep?) {
        if (isoDep != null) {
            var deviceInfo = readIDSession.deviceInfo
            if (deviceInfo == null) {
                deviceInfo = DeviceInfo()
            }
            deviceInfo.setExtendedLengthApduSupported(isoDep.isExtendedLengthApduSupported)
            deviceInfo.setMaxTransceiveLength(isoDep.maxTransceiveLength)
            remoteLogger.log(deviceInfo)
        }
    }

    /**
     * Returns silently if either system service is missing or has an unexpected type.
     * BATTERY_PROPERTY_CAPACITY is read as an integer percentage and widened to Float for the
     * logger.
     */
    fun logBatteryStatus(context: Context) {
        val powerManager =
            context.getSystemService(StringDecoder.decode(14772)) as? PowerManager ?: return
        val deviceBatteryManager =
            context.getSystemService(StringDecoder.decode(14773)) as? BatteryManager ?: return
        deviceBatteryManager.apply {
            val isDeviceInPowerSaveMode = powerManager.isPowerSaveMode
            val remainingBatteryCapacity =
                getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            remoteLogger.logNFCBatteryStatus(isDeviceInPowerSaveMode, remainingBatteryCapacity.toFloat())
        }
    }

    /**
     * Walks from the exception through each cause in turn, comparing every non-null message
     * case-insensitively with the decoded marker. The first match reports the abnormal pattern
     * once and stops, and the walk ends at the first null cause. The !! cannot fail, because the
     * loop only continues while currentError is non-null.
     */
    fun handleExceptionChain(exception: Exception) {
        var currentError: Throwable? = exception
        do {
            val errorCause = currentError!!.cause
            val message = currentError.message
            if (message != null && message.contains(StringDecoder.decode(14777), ignoreCase = true)) {
                reportAbnormalPattern()
                return
            }
            currentError = errorCause
        } while (currentError != null)
    }

    /**
     * An empty or null tech list logs nothing and leaves the session chip untouched. Each entry is
     * cut to the text after the last separator and matched to a ChipType name. If the separator is
     * absent, substringAfterLast keeps the whole string, so a suffix of IsoDep becomes
     * ChipType.IsoDep. Suffixes that match no constant become Unknown, and null or empty entries
     * are dropped. The sorted set removes duplicates, so several unmatched entries give a single
     * Unknown.
     */
    fun logTagInfo(tag: Tag) {
        val techList = tag.getTechList()
        if (techList != null && !techList.isEmpty()) {
            val foundIsoTechTypes =
                techList.map { techListEntry: String? ->
                    if (techListEntry != null && !techListEntry.isEmpty()) {
                        try {
                            val chipTypeName =
                                techListEntry.substringAfterLast(StringDecoder.decode(14775))
                            return@map ChipType.valueOf(chipTypeName)
                        } catch (e: IllegalArgumentException) {
                            return@map ChipType.Unknown
                        }
                    }
                    return@map null
                }
                    .filterNotNull()
                    .toSortedSet()

            // The raw tech strings are logged in TechListComparator order, beside the NfcA/NfcB
            // flags taken from the parsed set.
            remoteLogger.logNFCTagInfo(
                techList.toList().sortedWith(TechListComparator()),
                foundIsoTechTypes.contains(ChipType.NfcA),
                foundIsoTechTypes.contains(ChipType.NfcB),
                AccessAttemptTracker.getStepCount(readIDSession)
            )

            remoteLogger.initChip.apply {
                setChipTypes(toLoggingChipTypes(foundIsoTechTypes))
                remoteLogger.log(this)
            }

            // The chip is stored back on the session, so logReadTimes later updates this same Chip
            // object.
            var chip = readIDSession.chip
            if (chip == null) {
                chip = Chip()
            }
            chip.setChipTypes(foundIsoTechTypes)
            readIDSession.chip = chip
        }
    }

    fun onTagFound() {
        remoteLogger.logTagFound()
    }

    fun logAccessControlStatus(accessControlStatus: AccessControlStatus, readerStatus: ExtendedReaderStatus) {
        remoteLogger.log(accessControlStatus)
        logPhaseStatus(NFCReaderPhase.ACCESS_CONTROL, readerStatus)
    }

    /**
     * Only the two COM file classes handled here are logged; any other object is ignored. The SOD
     * is logged only when raw bytes exist. If sodFile is not a SODFile, the as? cast passes null
     * with those bytes, and the logger receives its own copy of the array.
     */
    fun logComAndSodFiles(comFile: Any?, sodFile: Any?, rawSodFile: ByteArray?) {
        if (comFile is COMFile) {
            remoteLogger.log(comFile as LDSFile?)
        } else if (comFile is nl.galtatia.euedl.lds.COMFile) {
            remoteLogger.log(comFile as DrivingLicenseFile?)
        }

        if (rawSodFile != null) {
            remoteLogger.log(sodFile as? SODFile, *rawSodFile.copyOf())
        }
    }

    fun logLdsBuffering(
        readerConfig: ReaderConfig,
        dataGroups: Map<Int, Any>,
        rawDataGroups: Map<Int?, ByteArray>,
        readerStatus: ExtendedReaderStatus
    ) {
        // The fallback flag is computed from the status-word tallies before the phase counters and
        // data groups are logged.
        remoteLogger.logNFCextendedLengthFallbackTriggered(
            hasExtendedLengthFallback(readerConfig, readerStatus.statusWordCounts)
        )
        logPhaseStatus(NFCReaderPhase.LDS_BUFFERING, readerStatus)
        logDataGroups(dataGroups, rawDataGroups)
    }

    fun logVerificationStatus(status: VerificationStatus, readerStatus: ExtendedReaderStatus) {
        remoteLogger.log(status)
        logPhaseStatus(NFCReaderPhase.VERIFICATION, readerStatus)
    }

    /**
     * There is no ExtendedReaderStatus for a fatal failure, so only times and chip flags are
     * recorded, not phase counters.
     */
    fun logFatalFailure(
        readRequest: MRTDReadRequest,
        start: TimeMark,
        tagFoundTime: TimeMark?
    ) {
        logReadTimes(readRequest, ReaderStatus.FAILED_FATAL, start, tagFoundTime)
    }

    /**
     * Runs the steps in this order: times and chip flags, the DOCUMENT phase counters, tag-lost
     * reporting, then the metadata lookup for sessions that are not Committable.
     */
    fun logReaderStatus(
        readRequest: MRTDReadRequest,
        readerStatus: ExtendedReaderStatus,
        start: TimeMark,
        tagFoundTime: TimeMark?
    ) {
        val status = readerStatus.readerStatus
        logReadTimes(readRequest, status, start, tagFoundTime)
        logPhaseStatus(NFCReaderPhase.DOCUMENT, readerStatus)
        if (readerStatus.readerStatus!!.reason == ReaderStatus.ReasonCode.TAG_LOST) {
            remoteLogger.logTagLost()
        }
        if (readIDSession !is Committable) {
            lookupDocumentVersion(readIDSession.getDocumentContent())
        }
    }

    /**
     * Byte counts and duration are narrowed with toInt before logging.
     */
    private fun logPhaseStatus(phase: NFCReaderPhase, readerStatus: ExtendedReaderStatus) {
        remoteLogger.log(
            phase,
            readerStatus.apduEventCount,
            readerStatus.bytesReceived.toInt(),
            readerStatus.bytesSent.toInt(),
            readerStatus.duration.toInt(),
            readerStatus.maxCommandAPDUSize,
            readerStatus.maxResponseAPDUSize,
            readerStatus.readerStatus.toString()
        )
        // Masking with 0xFFFF turns the signed Short into its unsigned value. For example, a
        // stored -28672 is logged as 36864 (0x9000).
        for (statusWord in readerStatus.statusWordCounts) {
            remoteLogger.logNFCCommunicationStatusCode(
                phase, statusWord.statusWord!!.toInt() and 0xFFFF, statusWord.count
            )
        }
    }

    /**
     * Returns before opening the database if there is no content. ICAO content is looked up by
     * document code, country, date of birth and expiry. EDL content is looked up by a fixed code,
     * country and derived category. Any other content type logs a warning and records nothing.
     * Exceptions are caught from most specific to least: GeneralSecurityException, then
     * IOException, then any Exception. Each is logged locally and remotely at WARNING, and none
     * leaves this method.
     */
    private fun lookupDocumentVersion(documentContent: DocumentContent?) {
        val tag = StringDecoder.decode(14765)
        if (documentContent == null) {
            return
        }
        try {
            val db = metadataDbProvider.createMetadataDb()
            val documentVersion: DocumentVersion?
            val dob = documentContent.dateOfBirth
            val expiry = documentContent.dateOfExpiry
            val country = documentContent.issuingCountry
            when (documentContent) {
                is ICAODocumentContent -> {
                    val knownDocumentCode = documentContent.documentCode
                    documentVersion = db.getDocumentVersion(
                        knownDocumentCode,
                        country,
                        dob,
                        expiry
                    )
                }

                is EDLDocumentContent -> {
                    val edlDocumentCode = StringDecoder.decode(14766)
                    val edlCategory = deriveEdlCategory(documentContent)
                    documentVersion = db.getDocumentVersion(
                        edlDocumentCode,
                        country,
                        edlCategory
                    )
                }

                else -> {
                    Log.w(
                        tag,
                        StringDecoder.decode(14767) + documentContent.javaClass.getSimpleName()
                    )
                    return
                }
            }
            // A null documentVersion still produces a record, so the source and timestamp are
            // logged anyway.
            val documentRecord = DocumentRecord(
                DocumentMetadata.Source.CLIENT,
                db.getCreationTimeStamp(),
                documentVersion
            )
            logDocumentMetadataResult(documentRecord)
        } catch (e: GeneralSecurityException) {
            val errorMessage = StringDecoder.decode(14770)
            Log.w(tag, errorMessage, e)
            remoteLogger.log(Level.WARNING, errorMessage, e)
        } catch (e: IOException) {
            val errorMessage = StringDecoder.decode(14769)
            Log.w(tag, errorMessage, e)
            remoteLogger.log(Level.WARNING, errorMessage, e)
        } catch (e: Exception) {
            val errorMessage = StringDecoder.decode(14768)
            Log.w(tag, errorMessage, e)
            remoteLogger.log(Level.WARNING, errorMessage, e)
        }
    }

    /**
     * A null SAI gives category 1. Otherwise the uppercased SAI is tested against two groups of
     * three prefixes: the second group gives 2, and the first group or no match gives 1.
     */
    private fun deriveEdlCategory(edlDocumentContent: EDLDocumentContent): Int {
        val sai = edlDocumentContent.saiString ?: return 1
        val normalizedSai = sai.uppercase(Locale.getDefault())
        return if (
            normalizedSai.startsWith(StringDecoder.decode(14748)) ||
            normalizedSai.startsWith(StringDecoder.decode(14749)) ||
            normalizedSai.startsWith(StringDecoder.decode(14750))
        ) {
            1
        } else if (
            normalizedSai.startsWith(StringDecoder.decode(14751)) ||
            normalizedSai.startsWith(StringDecoder.decode(14752)) ||
            normalizedSai.startsWith(StringDecoder.decode(14753))
        ) {
            2
        } else {
            1
        }
    }

    /**
     * Source and creation timestamp are logged even when the record has no document version. For
     * the access limitation, the Android-specific value is used when non-null, otherwise the
     * general one.
     */
    fun logDocumentMetadataResult(documentRecord: DocumentRecord) {
        remoteLogger.logDocumentMetaDataSource(documentRecord.source)
        remoteLogger.logDocumentMetaDataCreationTimestamp(documentRecord.databaseCreationTimestamp)
        val content = documentRecord.documentVersion ?: return
        remoteLogger.log(toNfcChipSupport(content.chipSupport))
        remoteLogger.log(toNfcReadLocation(content.readLocation))
        val limitationType =
            content.accessControlLimitationAndroid ?: content.accessControlLimitation
        remoteLogger.log(toAccessControlLimitation(limitationType))
        remoteLogger.logextendedLengthAPDUFallbackSupport(content.isExtendedLengthAPDUFallbackSupported)
    }

    /**
     * chipRead holds only for READING and FAILED_CAN_CONTINUE, and extendedLength also needs the
     * request's extended-length setting. Without tagFoundTime, no times are logged, but the chip
     * flags are still set.
     */
    private fun logReadTimes(
        readRequest: MRTDReadRequest,
        readerStatus: ReaderStatus,
        start: TimeMark,
        tagFoundTime: TimeMark?
    ) {
        val chipRead =
            readerStatus === ReaderStatus.READING ||
                    readerStatus === ReaderStatus.FAILED_CAN_CONTINUE
        val extendedLength = chipRead && readRequest.isExtendedLengthAPDUEnabled
        if (tagFoundTime != null) {
            // findTime compares tagFoundTime with start, and readTime compares a fresh
            // ElapsedTimer.start() mark with tagFoundTime. readTime is logged and stored only when
            // chipRead is true.
            val findTime = tagFoundTime.elapsedSince(start)
            val readTime = ElapsedTimer.start().elapsedSince(tagFoundTime)
            remoteLogger.logNFCFindTime(findTime)
            if (chipRead) {
                remoteLogger.logNFCReadTime(readTime)
            }

            var nfc = readIDSession.nfc
            if (nfc == null) {
                nfc = NFC()
            }
            nfc.findTime = findTime
            if (chipRead) {
                nfc.readTime = readTime
            }
            readIDSession.nfc = nfc
        }
        remoteLogger.initChip.apply {
            setChipRead(chipRead)
            setExtendedLengthAPDUSupported(extendedLength)
            remoteLogger.log(this)
        }
        var chip = readIDSession.chip
        if (chip == null) {
            chip = Chip()
        }
        chip.setChipRead(chipRead)
        chip.setExtendedLengthAPDUSupported(extendedLength)
        readIDSession.chip = chip
    }

    /**
     * Each listed SupportType maps one-to-one. null returns null silently; any other constant logs
     * a warning and returns null, which is still passed to the logger.
     */
    private fun toNfcChipSupport(type: SupportType?): NFCChipSupport? {
        if (type == null) {
            return null
        }

        return when (type) {
            SupportType.SUPPORTED -> NFCChipSupport.SUPPORTED
            SupportType.NO_CHIP -> NFCChipSupport.NO_NFC_CHIP
            SupportType.UNKNOWN -> NFCChipSupport.UNKNOWN
            SupportType.UNSUPPORTED -> NFCChipSupport.UNSUPPORTED
            else -> {
                val message = StringDecoder.decode(14758) + type
                Log.w(StringDecoder.decode(14759), message)
                null
            }
        }
    }

    /**
     * Same pattern for read locations: the five listed values map directly, null returns null, and
     * any other constant is warned about and returns null.
     */
    private fun toNfcReadLocation(type: ReadLocationInfo?): NFCReadLocation? {
        if (type == null) {
            return null
        }

        return when (type) {
            ReadLocationInfo.DL_MIDDLE -> NFCReadLocation.DL_MIDDLE
            ReadLocationInfo.ID_MIDDLE -> NFCReadLocation.ID_MIDDLE
            ReadLocationInfo.PASSPORT_FRONT_LOW -> NFCReadLocation.PASSPORT_FRONT_LOW
            ReadLocationInfo.PASSPORT_FRONT_MIDDLE -> NFCReadLocation.PASSPORT_FRONT_MIDDLE
            ReadLocationInfo.PASSPORT_INNER_BACK_MIDDLE -> NFCReadLocation.PASSPORT_INNER_BACK_MIDDLE
            else -> {
                val message = StringDecoder.decode(14760) + type
                Log.w(StringDecoder.decode(14761), message)
                null
            }
        }
    }

    /**
     * Same pattern for access control limitations: the four listed values map directly, and null
     * or unlisted constants give null.
     */
    private fun toAccessControlLimitation(
        type: AccessControlLimitationType?
    ): AccessControlLimitation? {
        if (type == null) {
            return null
        }

        return when (type) {
            AccessControlLimitationType.NO_PACE -> AccessControlLimitation.NO_PACE
            AccessControlLimitationType.NO_BAC -> AccessControlLimitation.NO_BAC
            AccessControlLimitationType.NONE -> AccessControlLimitation.NONE
            AccessControlLimitationType.UNKNOWN -> AccessControlLimitation.UNKNOWN
            else -> {
                val message = StringDecoder.decode(14756) + type
                Log.w(StringDecoder.decode(14757), message)
                null
            }
        }
    }

    /**
     * Scans the tallies in list order. Short.and is applied before ==, so a word matches when all
     * bits of 0x6700 are set; for example 0x6700 and 0x6F00 both match. Once set, the first flag
     * never clears. Only an end-of-file word that comes after such a match sets the second flag.
     */
    private fun hasExtendedLengthFallback(
        readerConfig: ReaderConfig,
        statusWordCounts: List<ExtendedReaderStatus.StatusWordCountEntry>
    ): Boolean {
        var hasDo19Warning = false
        var hasEndOfFileError = false
        val apduExtendedLengthRequiredStatusWordMask = 0x6700.toShort()
        val apduExtendedLengthRequiredStatusWordMatch = 0x6700.toShort()
        val endOfFileStatusWord = (-28672).toShort()


        for (entry in statusWordCounts) {
            val statusWord = entry.statusWord
            if (statusWord!! and apduExtendedLengthRequiredStatusWordMask == apduExtendedLengthRequiredStatusWordMatch) {
                hasDo19Warning = true
            }
            if (statusWord == endOfFileStatusWord && hasDo19Warning) {
                hasEndOfFileError = true
            }
        }

        // Example: [0x6700, -28672] with maxBufferBlockSize 512 gives true. The reversed order, or
        // a block size of 256, gives false.
        val shortApduMax = 256

        return readerConfig.maxBufferBlockSize > shortApduMax && hasEndOfFileError
    }

    /**
     * The specific DG1File, DG11File and DG12File checks must stay ahead of the general DataGroup
     * check. JMRTD's DG1File and DG11File are DataGroup subclasses, so they would otherwise take
     * the generic branch. The generic branches skip any group without raw bytes, and unknown
     * objects only produce a warning with the group number.
     */
    private fun logDataGroups(dataGroups: Map<Int, Any>, rawDataGroups: Map<Int?, ByteArray?>) {
        for ((number, dataGroup) in dataGroups) {
            val rawDataGroup = rawDataGroups[number]
            if (dataGroup is DG1File) {
                logDg1File(dataGroup, readIDSession.ocrSession, readIDSession.vizImages)
            } else if (dataGroup is DG11File) {
                // DG11 is logged together with data group 1 from the same map.
                val dg1File = dataGroups[1]
                remoteLogger.log(dataGroup, dg1File as DG1File)
            } else if (dataGroup is DG12File) {
                remoteLogger.log(dataGroup, readIDSession.ocrSession?.mrz)
            } else if (dataGroup is DataGroup) {
                if (rawDataGroup == null) {
                    continue
                }
                remoteLogger.log(dataGroup as LDSFile?, *rawDataGroup.copyOf())
            } else if (dataGroup is DrivingLicenseFile) {
                if (rawDataGroup == null) {
                    continue
                }
                remoteLogger.log(dataGroup, *rawDataGroup.copyOf())
            } else {
                val message = StringDecoder.decode(14763) + number
                Log.w(StringDecoder.decode(14764), message)
            }
        }
    }

    /**
     * Logs DG1 once against the OCR MRZ, then once per ImageType against that image's VIZ OCR MRZ,
     * which may be null.
     */
    private fun logDg1File(
        dg1File: DG1File,
        ocrSession: OCRSession?,
        vizImages: VIZImages?
    ) {
        remoteLogger.log(dg1File, ocrSession?.mrz)
        for (imageType in ImageType.values()) {
            remoteLogger.log(dg1File, imageType, getVizImageMrz(vizImages, imageType))
        }
    }

    /**
     * Keeps the iteration order of the given set, which for the sorted set from logTagInfo is
     * ChipType order.
     */
    private fun toLoggingChipTypes(
        chipTypes: Set<ChipType>
    ): Array<nl.galtatia.logging.data.ChipType> {
        return chipTypes.map { toLoggingChipType(it) }.toTypedArray()
    }

    private fun toLoggingChipType(
        chipType: ChipType
    ): nl.galtatia.logging.data.ChipType {
        // Every ChipType shown has its own branch. The else branch sends any other constant to
        // UNKNOWN.
        return when (chipType) {
            ChipType.NfcA -> nl.galtatia.logging.data.ChipType.NFC_A
            ChipType.NfcB -> nl.galtatia.logging.data.ChipType.NFC_B
            ChipType.NfcF -> nl.galtatia.logging.data.ChipType.NFC_F
            ChipType.NfcV -> nl.galtatia.logging.data.ChipType.NFC_V
            ChipType.IsoDep -> nl.galtatia.logging.data.ChipType.ISO_DEP
            ChipType.Ndef -> nl.galtatia.logging.data.ChipType.NDEF
            ChipType.NdefFormatable -> nl.galtatia.logging.data.ChipType.NDEF_FORMATABLE
            ChipType.NfcBarcode -> nl.galtatia.logging.data.ChipType.NFC_BARCODE
            ChipType.MifareClassic -> nl.galtatia.logging.data.ChipType.MIFARE_CLASSIC
            ChipType.MifareUltralight -> nl.galtatia.logging.data.ChipType.MIFARE_ULTRA_LIGHT
            ChipType.Unknown -> nl.galtatia.logging.data.ChipType.UNKNOWN
            else -> nl.galtatia.logging.data.ChipType.UNKNOWN
        }
    }

    /**
     * Null vizImages returns null without a warning. An ImageType outside FRONT, BACK and CUSTOM
     * logs a warning and also ends as null.
     */
    private fun getVizImageMrz(vizImages: VIZImages?, imageType: ImageType): String? {
        var vizImageMrz: String? = null
        if (vizImages != null) {
            val vizImage = when (imageType) {
                ImageType.FRONT -> vizImages.frontVizImage
                ImageType.BACK -> vizImages.backVizImage
                ImageType.CUSTOM -> vizImages.customVizImage
                else -> {
                    val message = StringDecoder.decode(14754) + imageType
                    Log.w(StringDecoder.decode(14755), message)
                    null
                }
            }

            vizImageMrz = readVizOcrMrz(vizImage)
        }
        return vizImageMrz
    }

    /**
     * Returns null when the image, its OCR session or the MRZ is missing.
     */
    private fun readVizOcrMrz(vizImage: VIZImage?): String? {
        return vizImage?.vizocrSession?.mrz
    }
}
