/*
 * Collects scanner, selfie, customer-journey and journey-definition results inside a bound Android
 * service and hands each to whichever listener handles its kind. Producers call the internal
 * register methods: with a matching listener set, the event is delivered at once and dropped from
 * the queue; without one, it is queued in events while storeUnconsumedEvents is true. Assigning
 * any listener replays the whole queue, sending each event by its runtime type. Activities get the
 * instance from registerService, which starts and binds the service and passes it to a callback,
 * and release it with unregisterService.
 */
package com.wellenix.mjcs

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import com.renvovo.idscan.bento.enterprice.response.data.JourneyDefinition
import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo
import com.wellenix.mjcs.customerJourney.CustomerJourneyError
import com.wellenix.mjcs.customerJourney.EnterpriseRequestModifier
import com.wellenix.mjcs.performer.SmartCaptureImage
import com.wellenix.mjcs.scanner.ScannerError
import com.wellenix.mjcs.util.PreferenceHelper
import java.util.ArrayList
import java.util.Objects
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic
import strings.Q

class MjcsEventService : Service() {

    private val binder = MjcsBinder()

    override fun onBind(intent: Intent?): MjcsBinder = binder

    /**
     * Passed with each enterprise request to onEnterpriseRequest; while it equals Action.Unknown,
     * registerCustomerJourneyEvent throws before doing anything else.
     */
    internal var action: Action = Action.FrontSide

    var documentScannerEventListener: DocumentScannerEventListener? = null
        set(value) {
            field = value
            // Replays right away, so a listener set late still gets earlier events; for example, a
            // queue of [SmartCaptureImage, CustomerJourneyError] with only this listener set
            // delivers the image and queues the error again.
            invokeUnconsumedEvents()
        }

    var customerJourneyEventListener: CustomerJourneyEventListener? = null
        set(value) {
            field = value
            invokeUnconsumedEvents()
        }

    var multiJourneyDefinitionListener: MultiJourneyDefinitionListener? = null
        set(value) {
            field = value
            // Sets the companion flag, shared by every instance, on each assignment: true for a
            // listener, false when cleared.
            MULTIPLE_JOURNEY_DEFINITION_SERVICE_REGISTERED = value != null
            invokeUnconsumedEvents()
        }

    /**
     * Holds events of mixed types in arrival order until a listener for their kind is set.
     */
    private val events: MutableList<Any> = ArrayList()

    /**
     * When false, events arriving with no matching listener are discarded instead of queued.
     */
    var storeUnconsumedEvents = true

    internal fun registerDocumentScannerEvent(smartCaptureImage: SmartCaptureImage) {
        documentScannerEventListener?.let { documentScannerEventListener ->
            events.remove(smartCaptureImage)
            documentScannerEventListener.onProcessingCompleted(smartCaptureImage)
        } ?: run { if (storeUnconsumedEvents) events.add(smartCaptureImage) }
    }

    internal fun registerSelfieEvent(selfie: Bitmap) {
        documentScannerEventListener?.let { documentScannerEventListener ->
            events.remove(selfie)
            documentScannerEventListener.onSelfieCompleted(selfie)
        } ?: run { if (storeUnconsumedEvents) events.add(selfie) }
    }

    internal fun registerDocumentScannerError(scannerError: ScannerError) {
        documentScannerEventListener?.let { documentScannerEventListener ->
            events.remove(scannerError)
            // Code 6 goes to onProcessingCancelled; every other code goes to onProcessingFailed.
            if (scannerError.code == 6) {
                documentScannerEventListener.onProcessingCancelled(scannerError)
            } else {
                documentScannerEventListener.onProcessingFailed(scannerError)
            }
        } ?: run { if (storeUnconsumedEvents) events.add(scannerError) }
    }

    /**
     * Returns its argument unchanged so callers can pass the value through. Only three types reach
     * a callback; any other type is just removed or queued, and a replay has no branch for it, so
     * it is then dropped.
     */
    internal fun <T> registerCustomerJourneyEvent(requestModifier: T): T {
        if (action == Action.Unknown) throw RuntimeException(
            Q.a(13868)
        )
        customerJourneyEventListener?.let { customerJourneyEventListener ->
            if (requestModifier is ResponseVersionInfo) {
                customerJourneyEventListener.onServerInfo(requestModifier)
            } else if (requestModifier is ResponseJourney) {
                customerJourneyEventListener.onJourneyCompleted(requestModifier)
            } else if (requestModifier is EnterpriseRequestModifier) {
                customerJourneyEventListener.onEnterpriseRequest(requestModifier, action)
            }
            events.remove(Objects.requireNonNull<Any>(requestModifier, Q.a(13867)))
        } ?: run { if (storeUnconsumedEvents) events.add(Objects.requireNonNull<Any>(requestModifier, Q.a(13867))) }
        return requestModifier
    }

    internal fun registerCustomerJourneyError(customerJourneyError: CustomerJourneyError) {
        customerJourneyEventListener?.let { customerJourneyEventListener ->
            events.remove(customerJourneyError)
            // Code 4 goes to onJourneyCanceled; every other code goes to onJourneyFailed.
            if (customerJourneyError.code == 4) {
                customerJourneyEventListener.onJourneyCanceled(customerJourneyError)
            } else customerJourneyEventListener.onJourneyFailed(customerJourneyError)
        } ?: run { if (storeUnconsumedEvents) events.add(customerJourneyError) }
    }

    internal fun registerMultiJourneyDefinitionEvent(journeys: List<JourneyDefinition>) {
        multiJourneyDefinitionListener?.let { multiJourneyDefinitionListener ->
            events.remove(journeys)
            // The listener's selection is written to the default preferences with commit(), which
            // writes synchronously on the calling thread.
            val selected = multiJourneyDefinitionListener.onList(journeys)
            PreferenceHelper.defaultPrefs(this)
                .edit()
                .putString(Q.a(13872), selected)
                .commit()
        } ?: run { if (storeUnconsumedEvents) events.add(journeys) }
    }

    fun unregisterService(context: Context) {
        try {
            // Removes the activity's entry and unbinds that connection; unbindService throws
            // IllegalArgumentException for a connection that is not bound, which is swallowed
            // here.
            serviceConnections.remove(context)?.let { context.unbindService(it) }
        } catch (e: IllegalArgumentException) {
            //ignore
        }
    }

    private fun invokeUnconsumedEvents() {
        // The replay walks a copy and empties the queue first; every register call below queues its
        // event again when no listener takes it, and changing the live list while looping over it
        // would throw ConcurrentModificationException.
        val clonedEvents = ArrayList(events)
        events.clear()
        for (event in clonedEvents) {
            when (event) {
                is SmartCaptureImage -> registerDocumentScannerEvent(event)
                is Bitmap -> registerSelfieEvent(event)
                is ScannerError -> registerDocumentScannerError(event)
                is EnterpriseRequestModifier,
                is ResponseVersionInfo,
                is ResponseJourney -> registerCustomerJourneyEvent(event)
                is CustomerJourneyError -> registerCustomerJourneyError(event)
                is List<*> -> registerMultiJourneyDefinitionEvent(Objects.requireNonNull(event, Q.a(13865)) as List<JourneyDefinition>)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Works only for clients in the same process, where onServiceConnected receives this binder
     * object itself and can cast it.
     */
    inner class MjcsBinder : Binder() {
        internal val service: MjcsEventService
            get() = this@MjcsEventService
    }

    companion object {

        internal var MULTIPLE_JOURNEY_DEFINITION_SERVICE_REGISTERED = false

        /**
         * Keys are held weakly, so an entry disappears once its Context is garbage collected and
         * the map does not keep that context alive.
         */
        private val serviceConnections = WeakHashMap<Context, ServiceConnection>()

        @JvmStatic
        fun registerService(activity: Activity, serviceConnectionReceiver: (MjcsEventService) -> Unit) {
            // A destroyed or finishing activity gets nothing: no start, no bind, and the receiver
            // is never called.
            if (activity.isDestroyed || activity.isFinishing) return
            val intent = Intent(activity, MjcsEventService::class.java)
            // Starting before binding keeps the service running after the last unbind, until it is
            // stopped.
            activity.startService(intent)
            val connection = getServiceConnection(serviceConnectionReceiver)
            // A second registration from the same activity replaces the stored connection, so
            // unregisterService unbinds only the latest one.
            serviceConnections[activity] = connection
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }

        @JvmStatic
        private fun getServiceConnection(connected: (MjcsEventService) -> Unit): ServiceConnection {
            return object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // The cast succeeds because onBind returns this service's own MjcsBinder.
                    val binder = Objects.requireNonNull(service, Q.a(34875)) as MjcsBinder
                    connected.invoke(binder.service)
                }

                override fun onServiceDisconnected(name: ComponentName?) {

                }
            }
        }
    }
}
