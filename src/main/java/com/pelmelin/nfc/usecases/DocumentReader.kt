/*
 * Turns a callback-driven document read into a cold Flow of ReadEvent values. Each collection
 * starts one read and hands it a ReadProgressListener that pushes events into the flow's channel.
 * The read's Cancellable is kept in a reference shared with that listener. The read is cancelled
 * and the reference cleared when the collector stops or when an event can no longer be sent.
 */
package com.pelmelin.nfc.usecases

import android.app.Activity
import com.pelmelin.nfc.model.ReadEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest

class DocumentReader(
    private val readDocument: (Activity, MRTDReadRequest, MRTDProgressCallback) -> Cancellable = DefaultDocumentReadFunction
) {

    fun readAsFlow(activity: Activity, request: MRTDReadRequest): Flow<ReadEvent> {
        return callbackFlow<ReadEvent> {
            // This is filled only after readDocument returns, so callbacks that run before then
            // see null.
            val cancellableRef = Ref.ObjectRef<Cancellable?>()

            val progressCallback = ReadProgressListener(this, cancellableRef)

            cancellableRef.element = readDocument(activity, request, progressCallback)

            awaitClose { cancelReadTask(cancellableRef) }
        }.buffer(Channel.UNLIMITED)
    }
}

// Stops the running read and closes the channel when the event can't be delivered.
internal fun sendResult(
    scope: ProducerScope<ReadEvent>,
    ref: Ref.ObjectRef<Cancellable?>,
    event: ReadEvent
) {
    scope.trySend(event).onFailure {
        ref.element?.cancel()
        ref.element = null
        scope.close()
    }
}

private fun cancelReadTask(ref: Ref.ObjectRef<Cancellable?>) {
    ref.element?.cancel()
    ref.element = null
}
