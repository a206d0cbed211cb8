/*
 * Runs one NFC read of an identity document over an IsoDep tag and relays the reader's events to
 * the session, analytics and the caller's progress listener. Construction registers a provider,
 * builds a verifier from the request's trusted certificate stores and advances the attempt
 * tracker. start() then creates the interpreter on a setup executor and runs MRTDReader.read on a
 * read executor. MRTDReader calls back into the MRTDCallback methods, which update NFCSession,
 * record access attempts, feed data groups to the interpreter to rebuild document content, and
 * forward each event to MRTDProgressCallback. documentType, the dataGroups map and documentBytes
 * are filled by earlier callbacks and read by later ones.
 */
package nl.galtatia.nfcjmrtd

import android.nfc.tech.IsoDep
import android.util.Log

import java.io.Serializable
import java.security.Security
import java.security.spec.KeySpec
import java.util.TreeMap
import java.util.concurrent.Future
import java.util.logging.Level

import net.sf.scuba.smartcards.APDUListener
import net.sf.scuba.smartcards.CardService

import nl.galtatia.euedl.lds.DG5File
import nl.galtatia.mrtd.EACCACallbacks
import nl.galtatia.mrtd.EDLInterpreter
import nl.galtatia.mrtd.ExceptionLogger
import nl.galtatia.mrtd.ExtendedReaderStatus
import nl.galtatia.mrtd.ICAOInterpreter
import nl.galtatia.mrtd.InterpretedBytes
import nl.galtatia.mrtd.InterpreterUtil
import nl.galtatia.mrtd.JMRTDSecurityProvider
import nl.galtatia.mrtd.MRTDCallback
import nl.galtatia.mrtd.MRTDReader
import nl.galtatia.mrtd.MRTDVerifier
import nl.galtatia.mrtd.ReaderConfig
import nl.galtatia.mrtd.ReaderConfigBuilder
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.VerifierConfig
import nl.galtatia.mrtd.VerifierConfigBuilder
import nl.galtatia.mrtd.VerifierFactory
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.ConsolidatedDocumentContentContributor
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.concurrent.TimeoutExecutors
import nl.galtatia.nfcjmrtd.utils.AccessAttemptTracker
import nl.galtatia.nfcjmrtd.utils.ElapsedTimer
import nl.galtatia.nfcjmrtd.utils.ElapsedTimer.TimeMark
import nl.galtatia.nfcjmrtd.utils.ProviderView

import strings.Q

import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File

/**
 * tagDefaultIsoDepTimeout is applied while a data group is read and configuredSafeIsoDepTimeout is
 * restored after it; onDocumentFinishedRunnable runs first in onDocumentFinished.
 */
class DocumentReader constructor(private val readIDSession: ReadIDSession,
                                 private val readRequest: MRTDReadRequest,
                                 private val readerStartTime: TimeMark,
                                 private val analyticsLogger: NfcReadLogger,
                                 private val eacCACallbacks: EACCACallbacks?,
                                 private val progressCallback: MRTDProgressCallback,
                                 private val challenge: ByteArray?,
                                 private val isoDep: IsoDep,
                                 private val tagDefaultIsoDepTimeout: Int,
                                 private val configuredSafeIsoDepTimeout: Int,
                                 private val onDocumentFinishedRunnable: Runnable) : MRTDCallback, Cancellable {

    /**
     * Holds the SOD bytes stored by onLDSStart; it stays null until then and is only passed to the
     * listener in non-light sessions.
     */
    private var documentBytes: ByteArray? = null
    /**
     * Set by onDocumentStart; onDGFinished throws if a data group arrives while this is still
     * null.
     */
    private var documentType: DocumentType? = null
    /**
     * Built on the read thread in readAsync; onLDSFinished throws if it is still null.
     */
    private var readerConfig: ReaderConfig? = null
    private var mrtdReader: MRTDReader? = null
    private var edlInterpreter: EDLInterpreter? = null
    private var icaoInterpreter: ICAOInterpreter? = null
    private var startTime: TimeMark? = null
    /**
     * Makes sure only one access attempt is recorded per reader, whether it comes from
     * onAccessControlFinished or the fallback case in onDocumentFinished.
     */
    private var accessControlReported = false
    private val nfcSession: NFCSession
    /**
     * Keyed by data group number in ascending order; it may hold null values, is cleared on each
     * document start and is filtered in onLDSFinished.
     */
    private val dataGroups: MutableMap<Int, Any?> = TreeMap()

    private val exceptionLogger: ExceptionLogger
    private var verifier: MRTDVerifier? = null
    /**
     * Kept so cancel() can interrupt the read task.
     */
    private var readFuture: Future<*>? = null

    init {
        this.nfcSession = readIDSession.nfcSession
        // Each exception goes both to the analytics log at the given level and to logcat.
        exceptionLogger = ExceptionLogger { level, e ->
            analyticsLogger.logWithLevel(level, e)

            Log.e(Q.a(14648), Q.a(14649), e)
        }

        Security.addProvider(ProviderView())

        // The begin/end pair brackets the verifier creation, and finally restores the previous
        // preference even if the factory throws.
        val o = JMRTDSecurityProvider.beginPreferBouncyCastleProvider()
        try {
            verifier = VerifierFactory().getVerifierFromTrustedCertStores(readRequest.trustedCertStores, exceptionLogger)
        } finally {
            JMRTDSecurityProvider.endPreferBouncyCastleProvider(o)
        }

        // Called once per DocumentReader, so every construction counts as a new step for this
        // session.
        AccessAttemptTracker.advanceStep(readIDSession)
    }

    private fun readAsync() {
        // The executor is picked by the tag's current timeout, read when the read is started.
        val isoDepTimeout = isoDep.timeout
        readFuture = TimeoutExecutors.forTimeout(isoDepTimeout)
                .readExecutor().submit {
                    var o: Any? = null

                    try {
                        o = JMRTDSecurityProvider.beginPreferBouncyCastleProvider()
                        Thread.currentThread().priority = Thread.MAX_PRIORITY
                        // A null service ends the read in the else branch without any reader
                        // callbacks.
                        val document = CardService.getInstance(isoDep)

                        if (document != null) {
                            // Stored in the field and not only passed to read, because
                            // onLDSFinished needs it later.
                            readerConfig = buildReaderConfig(readRequest, challenge)

                            val verifierConfig = buildVerifierConfig(readRequest)
                            var resumeState: Serializable? = null
                            // Without allowResumeNFCReading the resume state stays null, so the
                            // reader starts from scratch.
                            if (readRequest.allowResumeNFCReading) {
                                resumeState = AccessAttemptTracker.getResumeState(readIDSession)
                            }
                            val mrtdReader = MRTDReader(verifier, exceptionLogger)
                            // Assigned before the read, so a cancel() that arrives during the read
                            // reaches the reader.
                            this.mrtdReader = mrtdReader
                            // This object is passed as the MRTDCallback, so every event of the
                            // read comes back through the methods below.
                            mrtdReader.read(document, readRequest.accessKeySpec, readerConfig,
                                    verifierConfig, apduListener, this,
                                    eacCACallbacks, resumeState)
                        } else {
                            // Logs a fatal failure; startTime is still null here because
                            // onDocumentStart never ran.
                            Log.e(Q.a(14640), Q.a(14642))
                            analyticsLogger.logFatalFailure(readRequest, readerStartTime, startTime)
                            analyticsLogger.sendLog()
                        }
                    } catch (e: Exception) {
                        // Any exception from setup or read is logged, its cause chain handled and
                        // a fatal failure sent, so the task itself ends without throwing.
                        Log.w(Q.a(14640), Q.a(14643), e)
                        analyticsLogger.logWithLevel(Level.SEVERE, e)
                        analyticsLogger.handleExceptionChain(e)
                        analyticsLogger.logFatalFailure(readRequest, readerStartTime, startTime)
                        analyticsLogger.sendLog()
                    } finally {
                        // o stays null if beginPreferBouncyCastleProvider threw, and then there is
                        // nothing to end.
                        if (o != null) {
                            JMRTDSecurityProvider.endPreferBouncyCastleProvider(o)
                        }
                    }
                }
    }

    private fun initInterpreterAsync() {
        val isoDepTimeout = isoDep.timeout
        TimeoutExecutors.forTimeout(isoDepTimeout)
                .setupExecutor().execute {
                    val message = Q.a(14654) + documentType
                    Log.i(Q.a(14655), message)

                    // Uses the request's document type, not the documentType field, which is only
                    // set later by onDocumentStart. Types other than ICAO_MRTD and EU_EDL throw
                    // inside the setup task.
                    when (readRequest.documentType ?: throw IllegalStateException(Q.a(14657))) {
                        DocumentType.ICAO_MRTD -> { icaoInterpreter = ICAOInterpreter() }
                        DocumentType.EU_EDL -> { edlInterpreter = EDLInterpreter() }
                        else -> throw IllegalStateException(Q.a(14656) + documentType)
                    }
                }
    }

    fun start() {
        initInterpreterAsync()
        readAsync()
    }

    override fun cancel() {
        // The reader is cancelled first, then the future is interrupted; the future is left alone
        // once it is already done or cancelled.
        mrtdReader?.cancel()
        readFuture?.let { readFuture ->
            if (readFuture.isCancelled || readFuture.isDone) {
                return
            }
            readFuture.cancel(true)
        }
    }

    override fun onAccessControlFinished(type: AccessControlType,
                                         keySpec: KeySpec,
                                         accessControlStatus: AccessControlStatus,
                                         extendedReaderStatus: ExtendedReaderStatus) {
        val readerStatus = extendedReaderStatus.readerStatus
        // Only the first call records an attempt; later calls still log, update the session and
        // notify the listener.
        if (!accessControlReported) {
            AccessAttemptTracker.recordAccessAttempt(readIDSession, type,
                    accessControlStatus, readerStatus)
            accessControlReported = true
        }

        analyticsLogger.logAccessControlStatus(accessControlStatus, extendedReaderStatus)

        // Any status other than READING marks access control as failed on the session, whatever
        // the access control type.
        if (readerStatus !== ReaderStatus.READING) {
            nfcSession.onBACFailed()
        }

        nfcSession.accessControlStatus = accessControlStatus
        // Listener exceptions are caught and logged so they never abort the read.
        try {
            progressCallback.onAccessControlFinished(readIDSession, keySpec,
                    accessControlStatus, readerStatus)
        } catch (e: Throwable) {
            Log.e(Q.a(14664), Q.a(14665), e)
        }
    }

    override fun onAccessControlStart(accessControlType: AccessControlType, keySpec: KeySpec) {
        try {
            progressCallback.onAccessControlStart(readIDSession, keySpec)
        } catch (e: Throwable) {
            Log.e(Q.a(14668), Q.a(14669), e)
        }
    }

    override fun onDGFinished(dgNumber: Int, dataGroup: Any?, dgBytes: ByteArray?, extendedReaderStatus: ExtendedReaderStatus) {
        val readerStatus = extendedReaderStatus.readerStatus

        try {
            // Stored before anything that can throw, so onLDSFinished still sees this data group
            // if interpretation fails.
            dataGroups[dgNumber] = dataGroup

            if (readerStatus !== ReaderStatus.READING) {
                nfcSession.onDGFailed(dgNumber)
            }

            nfcSession.onDGFinished(dgNumber, dgBytes)

            // Throws when no document has started; the finally block below still restores the
            // timeout and notifies the listener.
            when (documentType ?: throw IllegalArgumentException(Q.a(14674))) {
                DocumentType.ICAO_MRTD -> setIcaoDocumentContent(dgNumber, dataGroup)
                DocumentType.EU_EDL -> setEdlDocumentContent(dgNumber, dataGroup)
                else -> { }
            }

            // The consolidated data is created once and stored on the session, and later data
            // groups reuse it.
            val documentContent = readIDSession.consolidatedIdentityData
                 ?: ConsolidatedIdentityData().also {
                     readIDSession.consolidatedIdentityData = it
                 }
            ConsolidatedDocumentContentContributor.contributeTo(documentContent, readIDSession)
        } finally {
            // Restore the safe timeout once the data group has been read
            isoDep.timeout = configuredSafeIsoDepTimeout

            try {
                // Light sessions get the event without the raw data group bytes.
                if (readIDSession.sessionType === SessionType.LIGHT) {
                    progressCallback.onDGFinished(readIDSession, dgNumber, null, readerStatus)
                } else {
                    progressCallback.onDGFinished(readIDSession, dgNumber, dgBytes, readerStatus)
                }
            } catch (e: Throwable) {
                Log.e(Q.a(14671), Q.a(14670), e)
            }
        }
    }

    override fun onDGProgress(dgNumber: Int, dgBytesRead: Int, totalDGBytes: Int, totalBytesRead: Int, totalBytes: Int) {
        try {
            progressCallback.onDGProgress(readIDSession, dgNumber, dgBytesRead, totalDGBytes,
                    totalBytesRead, totalBytes)
        } catch (e: Throwable) {
            Log.e(Q.a(14675), Q.a(14676), e)
        }
    }

    override fun onDGStart(dgNumber: Int) {
        // Switches to the tag's default timeout for the data group read; onDGFinished puts the
        // safe timeout back in its finally block.
        isoDep.timeout = tagDefaultIsoDepTimeout

        try {
            progressCallback.onDGStart(readIDSession, dgNumber)
        } catch (e: Throwable) {
            Log.e(Q.a(14677), Q.a(14678), e)
        }
    }

    override fun onDocumentFinished(type: DocumentType, dataGroups: Map<Int, InterpretedBytes<Any>>, accessControlStatus: AccessControlStatus, verificationStatus: VerificationStatus, extendedReaderStatus: ExtendedReaderStatus, resumeState: Serializable?) {
        // Runs before any logging or tracking, even when the read failed.
        onDocumentFinishedRunnable.run()

        val dgBytes = InterpreterUtil.toDataGroupBytes(dataGroups)
        val readerStatus = extendedReaderStatus.readerStatus

        // Record a BAC attempt when none was reported yet and selecting the application failed fatally
        // without PACE being preferred.
        if (!accessControlReported && readRequest.accessControlOption !== MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED &&
                AccessControlStatus.Verdict.UNKNOWN == accessControlStatus.bac &&
                !accessControlStatus.isPACESucceeded &&
                ReaderStatus.FAILED_FATAL === readerStatus &&
                ReaderStatus.ReasonCode.COULD_NOT_SELECT_AID === readerStatus.reason) {

            // The attempt is recorded as BAC, because PACE was not preferred and neither BAC nor
            // PACE reported a result.
            AccessAttemptTracker.recordAccessAttempt(readIDSession, AccessControlType.BAC,
                    accessControlStatus, readerStatus)
            accessControlReported = true
        }

        // Saved even when null, so a later reader with resume enabled picks up exactly this state.
        AccessAttemptTracker.setResumeState(readIDSession, resumeState)

        analyticsLogger.logReaderStatus(readRequest, extendedReaderStatus, readerStartTime, startTime)
        analyticsLogger.sendLog()

        try {
            if (readIDSession.sessionType === SessionType.LIGHT) {
                progressCallback.onDocumentFinished(readIDSession, null, null, readerStatus)
            } else {
                // documentBytes here is the SOD from onLDSStart and may be null if LDS never
                // started.
                progressCallback.onDocumentFinished(readIDSession, documentBytes, dgBytes, readerStatus)
            }
        } catch (e: Throwable) {
            Log.e(Q.a(14685), Q.a(14686), e)
        }
    }

    override fun onDocumentStart(documentType: DocumentType) {
        this.documentType = documentType
        nfcSession.onDocumentStart(documentType)
        startTime = ElapsedTimer.start()
        // Clears data groups from an earlier document so the LDS buffering log only covers this
        // one.
        dataGroups.clear()
        analyticsLogger.onTagFound()

        try {
            progressCallback.onDocumentStart(readIDSession, documentType)
        } catch (e: Throwable) {
            Log.e(Q.a(14688), Q.a(14689), e)
        }
    }

    override fun onLDSFinished(dataGroups: Map<Int, InterpretedBytes<Any>>,
                               extendedReaderStatus: ExtendedReaderStatus) {
        val dgBytes = InterpreterUtil.toDataGroupBytes(dataGroups)
        val rs = readerConfig ?: throw IllegalArgumentException(Q.a(14696))
        // Drops null data groups, for example {1: DG1File, 2: null} becomes {1: DG1File}.
        val dgs = this.dataGroups.mapNotNull { (dgNumber, dataGroup) -> dataGroup?.let { dgNumber to it } }.toMap()

        analyticsLogger.logLdsBuffering(rs, dgs, dgBytes, extendedReaderStatus)

        try {
            // Light sessions get null document and data group bytes.
            if (readIDSession.sessionType === SessionType.LIGHT) {
                val readerStatus = extendedReaderStatus.readerStatus
                progressCallback.onLDSFinished(readIDSession, null, null, readerStatus)
            } else {
                val readerStatus = extendedReaderStatus.readerStatus
                progressCallback.onLDSFinished(readIDSession, documentBytes, dgBytes, readerStatus)
            }
        } catch (e: Throwable) {
            Log.e(Q.a(14694), Q.a(14695), e)
        }

    }

    override fun onLDSStart(dgNumbers: List<Int>, dgLengths: Map<Int, Int>, totalLength: Int, comBytes: ByteArray?, comFileObject: Any?, sodBytes: ByteArray?, sodFileObject: Any?, accessControlStatus: AccessControlStatus, verificationStatus: VerificationStatus, extendedReaderStatus: ExtendedReaderStatus) {
        try {
            analyticsLogger.logComAndSodFiles(comFileObject, sodFileObject, sodBytes)

            // The COM file's type decides which interpreter receives it; each call is skipped if
            // that interpreter has not been created yet.
            if (comFileObject is COMFile) {
                icaoInterpreter?.withCOM(comFileObject)
                Log.i(Q.a(14697), Q.a(14707))
            } else if (comFileObject is nl.galtatia.euedl.lds.COMFile) {
                edlInterpreter?.withCOM(comFileObject)
                Log.i(Q.a(14697), Q.a(14708))
            }

            // The SOD bytes are what later callbacks pass to the listener as the document bytes.
            documentBytes = sodBytes

            // The BAC flag is split by document type, for example EU_EDL with BAC present gives
            // isBACPresent false and isEdlBacPresent true.
            val isBACPresent = documentType === DocumentType.ICAO_MRTD && accessControlStatus.isBACPresent
            val isEdlBacPresent = documentType === DocumentType.EU_EDL && accessControlStatus.isBACPresent
            nfcSession.onFeaturesDiscovered(verificationStatus.isAAPresent,
                    isBACPresent, isEdlBacPresent, verificationStatus.isEACCAPresent,
                    accessControlStatus.isPACEPresent)
            nfcSession.verificationStatus = verificationStatus

            // Light sessions get lengths and statuses only, with no COM or SOD bytes or objects.
            if (readIDSession.sessionType === SessionType.LIGHT) {
                progressCallback.onLDSStart(readIDSession, dgLengths, totalLength, null, null,
                        null, null, accessControlStatus, verificationStatus)
            } else {
                progressCallback.onLDSStart(readIDSession, dgLengths, totalLength, comBytes, comFileObject, sodBytes, sodFileObject,
                        accessControlStatus, verificationStatus)
            }

            // Runs after the listener, and is skipped if the listener or anything before it
            // throws, because the whole block shares one catch.
            nfcSession.onSODFinished(sodBytes, comBytes)
        } catch (e: Throwable) {
            Log.e(Q.a(14697), Q.a(14709), e)
        }
    }

    override fun onVerificationFinished(verificationStatus: VerificationStatus, extendedReaderStatus: ExtendedReaderStatus) {
        nfcSession.verificationStatus = verificationStatus

        try {
            val readerStatus = extendedReaderStatus.readerStatus
            progressCallback.onVerificationFinished(readIDSession, readerStatus)
        } catch (e: Throwable) {
            Log.e(Q.a(14713), Q.a(14714), e)
        }
        // Logged after the listener call, whether or not the listener threw.
        analyticsLogger.logVerificationStatus(verificationStatus, extendedReaderStatus)
    }

    override fun onVerificationStart() {
        try {
            progressCallback.onVerificationStart(readIDSession)
        } catch (e: Throwable) {
            Log.e(Q.a(14715), Q.a(14716), e)
        }
    }

    private fun buildReaderConfig(request: MRTDReadRequest, aaChallenge: ByteArray?): ReaderConfig {
        // Options come from readRequest, which is the same object readAsync passes in as request.
        var paceEnabled = readRequest.isPACEEnabled

        var bacEnabled = true
        var primaryAccessControlFallbackEnabled = true

        // BAC_ONLY gives PACE off, BAC on and no fallback; PACE_ONLY gives PACE on, BAC off and no
        // fallback; any other option keeps the request's PACE setting with BAC and fallback on.
        when (readRequest.accessControlOption) {
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> {
                paceEnabled = false
                primaryAccessControlFallbackEnabled = false
            }
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> {
                paceEnabled = true
                bacEnabled = false
                primaryAccessControlFallbackEnabled = false
            }
            else -> {}
        }

        return ReaderConfigBuilder()
                .withDocumentType(request.documentType)
                .withBACEnabled(bacEnabled)
                .withPACEEnabled(paceEnabled)
                .withEACTAEnabled(false)
                .withBACByDefaultEnabled(request.isBACByDefaultEnabled)
                .withAllowedFileList(request.allowedFIDs)
                .withAAEnabled(request.isAAEnabled)
                .withAAChallenge(aaChallenge)
                .withEACCAEnabled(request.isEACCAEnabled)
                .withEarlyEACCA(false)
                .withSFIEnabled(false)
                .withMaxTranceiveSize(if (request.isExtendedLengthAPDUEnabled) 65536 else 256)
                .withMaxBufferBlockSize(if (request.isExtendedLengthAPDUEnabled) request.extendedLengthMaxBufferBlockSize else 223)
                .withPrimaryAccessControlFallbackEnabled(primaryAccessControlFallbackEnabled)
                .build()
    }

    private fun buildVerifierConfig(request: MRTDReadRequest): VerifierConfig {
        // Uses the same AA and EAC-CA switches as the reader config, so reading and verification
        // agree on them.
        return VerifierConfigBuilder()
                .withDSCSVerificationEnabled(request.isDSCSEnabled)
                .withAAEnabled(request.isAAEnabled)
                .withEACCAEnabled(request.isEACCAEnabled)
                .build()
    }

    /**
     * Feeds the data group into the ICAO interpreter; a data group of the wrong class throws
     * ClassCastException to onDGFinished, whose finally block still runs.
     */
    private fun setIcaoDocumentContent(dgNumber: Int, dg: Any?) {
        when (dgNumber) {
            1 -> icaoInterpreter?.withDG1(dg as DG1File)
            2 -> icaoInterpreter?.withDG2(dg as DG2File)
            7 -> icaoInterpreter?.withDG7(dg as DG7File)
            11 -> icaoInterpreter?.withDG11(dg as DG11File)
            12 -> icaoInterpreter?.withDG12(dg as DG12File)
            // Groups 14 and 15 are skipped without a warning; any other unknown number is logged.
            14, 15 -> { }
            else -> {
                val dgName = dg?.toString()
                val message = "${Q.a(14650)}$dgNumber${Q.a(14651)}$dgName"
                Log.w(Q.a(14652), message)
            }
        }
        // The interpreter is re-run after every data group, so the session content grows as each
        // group arrives.
        readIDSession.setDocumentContent(icaoInterpreter?.interpret())
    }

    private fun setEdlDocumentContent(dgNumber: Int, dg: Any?) {

        when (dgNumber) {
            1 -> edlInterpreter?.withDG1(dg as nl.galtatia.euedl.lds.DG1File)
            5 -> edlInterpreter?.withDG5(dg as DG5File)
            // DG6 is cast to the ICAO DG2File type before it is passed to the interpreter.
            6 -> edlInterpreter?.withDG6(dg as DG2File)
            11 -> edlInterpreter?.withDG11(dg as nl.galtatia.euedl.lds.DG11File)
            12 -> edlInterpreter?.withDG12(dg as nl.galtatia.euedl.lds.DG12File)
            else -> {
                val dgName = dg?.toString()
                val message = Q.a(14637) + dgNumber + Q.a(14638) + dgName
                Log.e(Q.a(14639), message)
            }
        }
        // Stores null when the EDL interpreter has not been created yet.
        readIDSession.setDocumentContent(edlInterpreter?.interpret())
    }

    companion object {
        private val apduListener: APDUListener? = null
    }
}
