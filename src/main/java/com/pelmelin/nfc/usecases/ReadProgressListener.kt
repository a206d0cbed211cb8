/*
 * Receives the callbacks of one MRTD read, logs each one, and turns those the UI uses into
 * ReadEvent values sent through sendResult. Byte progress is reported only for data groups 1, 2
 * and 6. A zero-progress event comes when the LDS starts and a full one when it finishes. The
 * document-finished callback sends the outcome and then closes the channel, which ends the flow
 * and, through awaitClose, clears the read task.
 */
package com.pelmelin.nfc.usecases

import android.nfc.Tag
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.nfc.R
import com.pelmelin.nfc.model.ReadEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import java.security.spec.KeySpec
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import strings.StringDecoder

/**
 * The scope and ref belong to a single flow collection, and the ref may still be null while early
 * callbacks run.
 */
internal class ReadProgressListener(
    private val scope: ProducerScope<ReadEvent>,
    private val ref: Ref.ObjectRef<Cancellable?>
) : MRTDProgressCallback {

    override fun onAccessControlFinished(
        readIDSession: ReadIDSession?,
        accessKey: KeySpec,
        accessControlStatus: AccessControlStatus,
        readerStatus: ReaderStatus
    )
    {
        LogUtils.i(StringDecoder.decode(10423), StringDecoder.decode(10422) + accessControlStatus)
    }

    override fun onAccessControlStart(
        readIDSession: ReadIDSession?,
        keySpec: KeySpec
    )
    {
        LogUtils.i(StringDecoder.decode(10425), StringDecoder.decode(10426))
    }

    override fun onDGFinished(
        readIDSession: ReadIDSession?,
        dgNumber: Int,
        dgBytes: ByteArray?,
        readerStatus: ReaderStatus
    )
    {
        LogUtils.i(
            StringDecoder.decode(10430),
            StringDecoder.decode(10428) + dgNumber + StringDecoder.decode(10429) + readerStatus
        )
    }

    override fun onDGProgress(
        readIDSession: ReadIDSession?,
        dgNumber: Int,
        dgBytesRead: Int,
        totalDGBytes: Int,
        totalBytesRead: Int,
        totalBytes: Int
    )
    {
        val logTag = StringDecoder.decode(10432)
        LogUtils.i(logTag, StringDecoder.decode(10431) + dgNumber)
        LogUtils.i(logTag, StringDecoder.decode(10433) + totalBytesRead + "/" + totalBytes)

        // Group 1 is shown as personal data and groups 2 and 6 as photo. Any other group, e.g.
        // dgNumber 3, is only logged and sends no event.
        val messageId: Int? = when (dgNumber) {
            1 -> R.string.readid_reading_personal_data
            2, 6 -> R.string.readid_reading_photo
            else -> null
        }

        if (messageId != null) {
            sendResult(scope, ref, ReadEvent.Progress(totalBytesRead, totalBytes, messageId))
        }
    }

    override fun onDGStart(
        readIDSession: ReadIDSession?,
        dgNumber: Int
    )
    {
        LogUtils.i(StringDecoder.decode(10435), StringDecoder.decode(10434) + dgNumber)
    }

    override fun onDocumentFinished(
        readIDSession: ReadIDSession?,
        sodBytes: ByteArray?,
        dataGroups: Map<Int, ByteArray>?,
        readerStatus: ReaderStatus
    )
    {
        LogUtils.i(StringDecoder.decode(10438), StringDecoder.decode(10437) + readerStatus)
        // Only READING and FAILED_CAN_CONTINUE count as enough data. Every other status yields
        // false.
        val hasEnoughData = readerStatus == ReaderStatus.READING || readerStatus == ReaderStatus.FAILED_CAN_CONTINUE
        sendResult(scope, ref, ReadEvent.DocumentFinished(hasEnoughData, readerStatus.reason))
        // Closing after the send completes the flow. If the send had already failed, sendResult
        // has closed the scope itself.
        scope.close()
    }

    override fun onDocumentStart(
        readIDSession: ReadIDSession?,
        documentType: DocumentType
    )
    {
        LogUtils.i(StringDecoder.decode(10441), StringDecoder.decode(10440) + documentType)
    }

    override fun onLDSFinished(
        readIDSession: ReadIDSession?,
        sodBytes: ByteArray?,
        dataGroups: Map<Int, ByteArray>?,
        readerStatus: ReaderStatus
    )
    {
        LogUtils.i(StringDecoder.decode(10444), StringDecoder.decode(10443) + readerStatus)
        // Reports 1 of 1 so the progress reaches its end whatever the real byte totals were.
        sendResult(scope, ref, ReadEvent.Progress(1, 1, R.string.readid_reading_personal_data))
    }

    override fun onLDSStart(
        readIDSession: ReadIDSession?,
        dgLengths: Map<Int, Int>,
        totalLength: Int,
        comBytes: ByteArray?,
        comFile: Any?,
        sodBytes: ByteArray?,
        sodFile: Any?,
        accessControlStatus: AccessControlStatus,
        verificationStatus: VerificationStatus
    )
    {
        LogUtils.i(StringDecoder.decode(10448), StringDecoder.decode(10449))
        // Starts progress at 0 of totalLength, e.g. totalLength 20000 gives 0/20000 before any
        // group is read.
        sendResult(scope, ref, ReadEvent.Progress(0, totalLength, R.string.readid_reading_personal_data))
    }

    override fun onTagFound(
        readIDSession: ReadIDSession?,
        tag: Tag
    )
    {
        LogUtils.i(StringDecoder.decode(10452), StringDecoder.decode(10451) + tag)
        // The tag is only logged and is not part of the event.
        sendResult(scope, ref, ReadEvent.TagFound)
    }

    override fun onVerificationFinished(
        readIDSession: ReadIDSession?,
        readerStatus: ReaderStatus
    )
    {
        LogUtils.i(StringDecoder.decode(10455), StringDecoder.decode(10454) + readerStatus)
        // Verification counts as passed only when the status is still READING.
        sendResult(scope, ref, ReadEvent.VerificationFinished(readerStatus == ReaderStatus.READING))
    }

    override fun onVerificationStart(
        readIDSession: ReadIDSession?
    )
    {
        LogUtils.i(StringDecoder.decode(10456), StringDecoder.decode(10457))
        sendResult(scope, ref, ReadEvent.VerificationStarted)
    }
}
