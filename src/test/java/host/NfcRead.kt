package host

import android.content.Context
import android.nfc.Tag
import device.nfc.ChipCardService
import device.nfc.ChipIsoDep
import java.net.URL
import java.security.spec.KeySpec
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.max
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.model.ChipReadOptions
import nl.galtatia.iddoc.connector.model.ClientServerReadIDSession
import nl.galtatia.logging.android.LogMessageHolder
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.nfcjmrtd.DocumentReader
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import nl.galtatia.nfcjmrtd.NfcReadLogger
import nl.galtatia.nfcjmrtd.utils.AccessAttemptTracker
import nl.galtatia.nfcjmrtd.utils.ElapsedTimer
import org.jmrtd.BACKey
import org.jmrtd.lds.icao.MRZInfo
import strings.StringDecoder

/**
 * A document read as the NFC layer reads it, from the stand-in chip laid on the phone's antenna:
 * the document server's session, the request from MRTDReadRequestBuilder, then the steps of
 * MRTDManager's reader task past its build-date check (which ends every MRTDManager.readDocument
 * here, see README): NfcReadLogger, the tag's IsoDep, and DocumentReader, which runs MRTDReader
 * with itself as the callback and feeds the logger phase by phase. Keeps what the progress
 * callback hears.
 */
class NfcRead private constructor(val session: ClientServerReadIDSession) : MRTDProgressCallback {
    val steps = mutableListOf<String>()
    var documentType: DocumentType? = null
    var status: ReaderStatus? = null
    var dataGroups: Map<Int, ByteArray> = emptyMap()
    private val finished = CountDownLatch(1)
    private var cancelAfterAccessControl = false
    private var reader: DocumentReader? = null

    /** The analytics record all loggers of the session write (RemoteLogger keeps it in the session). */
    val record: LogMessage
        get() = (ReadIDSessionInternalStateProxy.getInternalState(session, StringDecoder.decode(14270)) as LogMessageHolder).logMessage

    override fun onTagFound(readIDSession: ReadIDSession?, tag: Tag) { steps += "tag found" }
    override fun onDocumentStart(readIDSession: ReadIDSession?, documentType: DocumentType) {
        this.documentType = documentType
        steps += "document start $documentType"
    }
    override fun onAccessControlStart(readIDSession: ReadIDSession?, keySpec: KeySpec) { steps += "access control start" }
    override fun onAccessControlFinished(readIDSession: ReadIDSession?, accessKey: KeySpec, accessControlStatus: AccessControlStatus,
                                         readerStatus: ReaderStatus) {
        steps += "access control finished $readerStatus"
        if (cancelAfterAccessControl) reader!!.cancel()
    }
    override fun onLDSStart(readIDSession: ReadIDSession?, dgLengths: Map<Int, Int>, totalLength: Int, comBytes: ByteArray?, comFile: Any?,
                            sodBytes: ByteArray?, sodFile: Any?, accessControlStatus: AccessControlStatus, verificationStatus: VerificationStatus) {
        steps += "LDS start $dgLengths ($totalLength bytes)"
    }
    override fun onDGStart(readIDSession: ReadIDSession?, dgNumber: Int) {}
    override fun onDGProgress(readIDSession: ReadIDSession?, dgNumber: Int, dgBytesRead: Int, totalDGBytes: Int, totalBytesRead: Int, totalBytes: Int) {}
    override fun onDGFinished(readIDSession: ReadIDSession?, dgNumber: Int, dgBytes: ByteArray?, readerStatus: ReaderStatus) {
        steps += "DG$dgNumber finished ${dgBytes?.size ?: 0} bytes $readerStatus"
    }
    override fun onLDSFinished(readIDSession: ReadIDSession?, sodBytes: ByteArray?, dataGroups: Map<Int, ByteArray>?, readerStatus: ReaderStatus) {
        steps += "LDS finished ${dataGroups?.keys} $readerStatus"
    }
    override fun onVerificationStart(readIDSession: ReadIDSession?) { steps += "verification start" }
    override fun onVerificationFinished(readIDSession: ReadIDSession?, readerStatus: ReaderStatus) { steps += "verification finished $readerStatus" }
    override fun onDocumentFinished(readIDSession: ReadIDSession?, sodBytes: ByteArray?, dataGroups: Map<Int, ByteArray>?, readerStatus: ReaderStatus) {
        status = readerStatus
        this.dataGroups = dataGroups ?: emptyMap()
        steps += "document finished $readerStatus ${readerStatus.reason}"
        finished.countDown()
    }

    companion object {
        /** The document server: nothing of a read reaches it (README, "Document-server jobs"). */
        @JvmField
        val server = object : ConnectorConfiguration {
            override var baseURL = URL("https://127.0.0.1/")
            override val applicationLevelTransportPins = emptyList<String>()
            override fun getBasicAuthCredentials() = arrayOf<String?>(null, null)
            override var accessKey: String? = null
            override var oAuthToken: String? = null
            override var readyToken: String? = null
            override val authMethod: ConnectorConfiguration.AuthMethod? = null
            override var httpRetries = 0
            override var httpWaitPeriod = 0L
            override var customHeaders = emptyMap<String, String>()
        }

        /**
         * Reads the chip with the access key of [mrz], handing [cscas] to the request as its trust anchors;
         * with [cancelAfterAccessControl] the read is cancelled once access control has finished.
         */
        @JvmStatic
        @JvmOverloads
        fun read(context: Context, chip: ChipCardService, mrz: MRZInfo, cscas: Collection<TrustedCertStore>, cancelAfterAccessControl: Boolean = false): NfcRead {
            val session = ClientServerReadIDSession(context, server, object : ActiveAuthenticationChallenge {
                override fun getChallenge() = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
                override fun getSessionId() = "session-1"
            }, ChipReadOptions(), null)
            var request: MRTDReadRequest? = null
            MRTDReadRequestBuilder(context).withICAOMRZData(mrz.documentCode, mrz.issuingState, mrz.dateOfBirth, mrz.dateOfExpiry)
                .withCSCAFromTrustedCertStores(cscas)
                .build(session, BACKey(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry), object : MRTDReadRequestBuilder.ResultCallback {
                    override fun onResult(mrtdReadRequest: MRTDReadRequest) { request = mrtdReadRequest }
                })
            // MRTDManager.createReaderTask past the build-date check (its version names are these tokens)
            val logger = NfcReadLogger(context, session)
            logger.logReadConfiguration(request!!, StringDecoder.decode(27901), StringDecoder.decode(27902), AccessAttemptTracker.countResume(session))
            val start = ElapsedTimer.start()
            // ReaderTask.processTag for the tag of the chip on the antenna (no DG14 on it: no CA callbacks)
            val tag = ChipIsoDep.place(chip)
            logger.logTagInfo(tag)
            val read = NfcRead(session)
            read.cancelAfterAccessControl = cancelAfterAccessControl
            read.onTagFound(session, tag)
            val isoDep = MRTDManager.IsoDepHolder.getIsoDep(tag)
            val timeout = max(isoDep.timeout, 2000)
            isoDep.timeout = timeout
            logger.logIsoDepInfo(isoDep)
            read.reader = DocumentReader(session, request!!, start, logger, null, read, (session.nfcSession as ActiveAuthenticationChallengeProvider).getAAChallenge(),
                isoDep, timeout, timeout, Runnable {})
            read.reader!!.start()
            check(read.finished.await(60, TimeUnit.SECONDS)) { "the read did not finish" }
            return read
        }
    }
}
