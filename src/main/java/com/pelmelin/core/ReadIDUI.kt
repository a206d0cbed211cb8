/*
 * Starts and supports a scan. createIntent first looks up optional classes by name according to
 * the kind of flow and rejects one combination of manual input and access control. It then resets
 * the shared ReadIDData, stores the new flow and its session, and returns an intent for the
 * activity that matches the flow's screen orientation. enableForegroundDispatcher and
 * disableForegroundDispatcher form a pair that routes NFC tags to the calling activity while it is
 * in the foreground. After the run, getFailure and getResult read what ReadIDData holds.
 */
package com.pelmelin.core

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter

import com.pelmelin.core.activities.AllOrientationsReadIDActivity
import com.pelmelin.core.activities.InheritOrientationsReadIDActivity
import com.pelmelin.core.activities.LandscapeOnlyReadIDActivity
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.exceptions.NFCNotSupportedException
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NfcUtils
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.isClientServerSession

import java.lang.reflect.InvocationTargetException

import strings.StringDecoder

/**
 * A class used to start and handle the document scanning.
 */
object ReadIDUI {
    private val TAG: String? = null

    init {
        // Registers this object's string fields with the string decoder
        StringDecoder.initClass(ReadIDUI::class.java, 1757)
    }

    /**
     * Only client-server sessions need the looked-up class; when Class.forName cannot find it, the
     * lookup failure is turned into IllegalStateException.
     */
    private fun checkClientServerDependencies(flow: Flow) {
        if (flow.isClientServerSession()) {
            try {
                Class.forName(StringDecoder.decode(20892))
            } catch (exception: ClassNotFoundException) {
                throw IllegalStateException(StringDecoder.decode(20893))
            }
        }
    }

    /**
     * Example: a flow with VIZ fallback on a device without NFC skips the support check but still
     * needs the class lookup; an NFC flow without fallback on such a device throws
     * NFCNotSupportedException before any lookup.
     */
    private fun checkNfcDependencies(flow: Flow, context: Context) {
        // In case we are reading only from VIZ we don't need the NFC dependencies
        if (flow is NFCFlowInterface) {
            // NFC not supported is accepted for flows that support VIZ fallback
            // otherwise an exception is raised.
            if (flow !is NFCWithVIZFallbackFlowInterface && !NfcUtils.isNfcSupported(context)) {
                throw NFCNotSupportedException()
            } else {
                try {
                    Class.forName(StringDecoder.decode(20894))
                } catch (exception: ClassNotFoundException) {
                    throw IllegalStateException(StringDecoder.decode(20895))
                }
            }
        }
    }

    /**
     * Three lookups run in order, and the first class that is missing stops the check with its own
     * message.
     */
    private fun checkVizDependencies(flow: Flow) {
        if (flow is VIZFlowInterface) {
            try {
                Class.forName(StringDecoder.decode(20896))
            } catch (exception: ClassNotFoundException) {
                throw IllegalStateException(StringDecoder.decode(20901))
            }

            try {
                Class.forName(StringDecoder.decode(20897))
            } catch (exception: ClassNotFoundException) {
                throw IllegalStateException(StringDecoder.decode(20900))
            }

            try {
                Class.forName(StringDecoder.decode(20898))
            } catch (exception: ClassNotFoundException) {
                throw IllegalStateException(StringDecoder.decode(20899))
            }
        }
    }

    /**
     * Clears all data from previous scans inside the SDK.
     */
    @JvmStatic
    fun clearAllData() {
        ReadIDData.readIDSession = null
        ReadIDData.resetData(true, true)
    }

    /**
     * Creates an intent starting the activity needed to complete the [flow].
     *
     * @param context The current [Context] from which the flow is started.
     * @param flow The [Flow] that will be executed.
     */
    @JvmStatic
    fun createIntent(context: Context, flow: Flow): Intent {
        // All checks run before any shared state changes, so a throw here leaves ReadIDData as it
        // was.
        checkClientServerDependencies(flow)
        checkVizDependencies(flow)
        checkNfcDependencies(flow, context)

        if (flow is NFCWithAccessControlFlowInterface) {
            val manualInputMode = flow.manualInputMode
            val accessControlOption = flow.accessControlOption
            // Manual input of CAN_ONLY or ALL combined with BAC_ONLY is rejected with
            // IllegalArgumentException.
            if ((manualInputMode == ManualInputMode.CAN_ONLY || manualInputMode == ManualInputMode.ALL)
                && accessControlOption == AccessControlOption.BAC_ONLY
            ) {
                throw IllegalArgumentException(StringDecoder.decode(20904))
            }
        }
        // Document types are resolved against the flow stored by any earlier call, because the new
        // flow is stored only on the next lines.
        clearAllData()

        ReadIDData.setFlow(flow)
        ReadIDData.clearReadIDSessionStates()
        // The setter saves the new session's first snapshot, which later resets rewind to as index
        // 0.
        ReadIDData.readIDSession = flow.readIDSession

        if (flow is NFCOnlyFlowInterface) {
            ReadIDData.documentInfo = flow.documentInfo
            ReadIDData.nfcAccessKey = flow.nfcAccessKey
        }

        // The when covers every ScreenOrientation value, so it needs no else branch.
        val activityClass: Class<*> =
            when (flow.screenOrientation) {
                ScreenOrientation.ALLOW_ALL -> AllOrientationsReadIDActivity::class.java
                ScreenOrientation.PORTRAIT_ONLY -> PortraitOnlyReadIDActivity::class.java
                ScreenOrientation.LANDSCAPE_ONLY -> LandscapeOnlyReadIDActivity::class.java
                ScreenOrientation.INHERIT -> InheritOrientationsReadIDActivity::class.java
            }
        return Intent(context, activityClass)
    }

    /**
     * Disables the [android.nfc.NfcAdapter]'s foreground dispatcher registered with
     * [enableForegroundDispatcher].
     */
    @JvmStatic
    fun disableForegroundDispatcher(activity: Activity) {
        // An IllegalStateException is only logged, so this call does not throw it.
        val tag = StringDecoder.decode(20905)
        try {
            LogUtils.i(tag, StringDecoder.decode(20907))
            val applicationContext: Context = activity.applicationContext

            val nfcAdapter: NfcAdapter? = NfcUtils.getNfcAdapter(applicationContext)
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(activity)
            } else {
                LogUtils.e(tag, StringDecoder.decode(20909))
            }
        } catch (e: IllegalStateException) {
            LogUtils.e(tag, e.message)
        }
    }

    /**
     * Enables the [NfcAdapter]'s foreground dispatch for the [activity], so that NFC intents
     * are delivered to [Activity.onNewIntent] of the [activity].
     *
     *
     * [disableForegroundDispatcher] reverts this, usually in [Activity.onPause].
     */
    @JvmStatic
    fun enableForegroundDispatcher(activity: Activity) {
        val tag = StringDecoder.decode(20910)
        try {
            LogUtils.i(tag, StringDecoder.decode(20912))
            val applicationContext: Context = activity.applicationContext
            val nfcAdapter: NfcAdapter? = NfcUtils.getNfcAdapter(applicationContext)
            if (nfcAdapter != null) {
                // SINGLE_TOP makes a tag intent aimed at the running activity arrive through
                // onNewIntent instead of creating another instance.
                val nfcIntent =
                    Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                // The system adds tag extras to the intent, so the PendingIntent has to be
                // mutable.
                val nfcPendingIntent = PendingIntent.getActivity(
                    activity,
                    0,
                    nfcIntent,
                    PendingIntent.FLAG_MUTABLE
                )

                // Null filters and null tech lists make the adapter dispatch every discovered tag
                // to this activity.
                nfcAdapter.enableForegroundDispatch(activity, nfcPendingIntent, null, null)
            } else {
                LogUtils.e(tag, StringDecoder.decode(20915))
            }
        } catch (e: IllegalStateException) {
            LogUtils.e(tag, e.message)
        }
    }

    /**
     * Gets the last [Failure] occurred.
     */
    @JvmStatic
    fun getFailure(): Failure? {
        return ReadIDData.failure
    }

    /**
     * Gets the stored [BaseResult] of the given [clazz]. The [data] intent is not read.
     */
    @JvmStatic
    fun <T : BaseResult> getResult(clazz: Class<T>, data: Intent?): T? {
        // The result comes only from ReadIDData; the data argument is ignored.
        return ReadIDData.getResult(clazz)
    }

    /**
     * Initializes the engine through reflection; an [InvocationTargetException] is only logged.
     */
    @JvmStatic
    fun initEngine(context: Context?) {
        // Only InvocationTargetException is caught and logged as a warning; other reflection
        // exceptions propagate to the caller.
        try {
            ReflectionUtils.invokeStaticMethod(
                StringDecoder.decode(20917),
                StringDecoder.decode(20918),
                Void::class.java,
                arrayOf<Class<*>>(Context::class.java),
                arrayOf(context),
                true
            )
        } catch (e: InvocationTargetException) {
            LogUtils.w(
                StringDecoder.decode(20919),
                StringDecoder.decode(20920),
                e
            )
        }
    }
}
