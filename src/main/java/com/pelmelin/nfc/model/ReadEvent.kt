package com.pelmelin.nfc.model

import androidx.annotation.StringRes
import nl.galtatia.mrtd.ReaderStatus

/**
 * What a chip read reports, in order: the tag is found, the data is read (progress), the data is
 * verified, the document is finished (with enough data or not, and why).
 */
sealed class ReadEvent {
    object TagFound : ReadEvent()

    /**
     * progress counts up to totalLength; for example, 512 of 2048 is 25 percent.
     */
    class Progress(val progress: Int, val totalLength: Int, @StringRes val progressText: Int) : ReadEvent()

    object VerificationStarted : ReadEvent()

    /**
     * succeeded is false when verification finished but failed.
     */
    class VerificationFinished(val succeeded: Boolean) : ReadEvent()

    /**
     * reason may be null, so handlers of this event must accept a missing reason code.
     */
    class DocumentFinished(val hasEnoughData: Boolean, val reason: ReaderStatus.ReasonCode?) : ReadEvent()
}
