/*
 * Drives an NFC document read on Android. readDocument builds a ReadTask, which checks the build
 * date, logs the read configuration, registers an NFC state receiver and puts the adapter in
 * reader mode with a ReaderTask as callback. Each discovered tag goes to ReaderTask.processTag,
 * which prepares an Active Authentication challenge and a chip-authentication callback, raises the
 * IsoDep timeout and starts a DocumentReader. State shared across reads lives in this object: the
 * last access key hash with its start time mark, the last session id and the chip-authentication
 * callback built for it. createReaderTask must set the time mark before processTag runs, because
 * processTag requires it.
 */
package nl.galtatia.nfcjmrtd

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.NfcAdapter.ReaderCallback
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.widget.TextView

import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.math.max

import nl.galtatia.euedl.service.BAPKey
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.mrtd.BlindedCAParameters
import nl.galtatia.mrtd.EACCACallbacks
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.imagedecoders.BitmapImageDecoder
import nl.galtatia.nfcjmrtd.utils.AccessAttemptTracker
import nl.galtatia.nfcjmrtd.utils.ElapsedTimer
import nl.galtatia.nfcjmrtd.utils.NfcAdapterProvider

import strings.StringDecoder

import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey

object MRTDManager {
    /**
     * Guards decodersInitialized, so the bitmap decoder is added to Image once even if reads start
     * on several threads.
     */
    private val decoderLock = Object()

    private var decodersInitialized = false

    private val coreVersionName get() = StringDecoder.decode(27901)
    private val versionName get() = StringDecoder.decode(27902)
    /**
     * Compared with the current key's hashCode to decide whether lastStartTime restarts, so
     * retries with one key share one start mark.
     */
    private var lastAccessKeyHash: Long = 0
    /**
     * Set in createReaderTask and required non-null by processTag. It stays set from one ReadTask
     * to the next.
     */
    private var lastStartTime: ElapsedTimer.TimeMark? = null
    /**
     * Built once per session by enableChipAuth and cleared in processTag when the session id
     * changes, so retries within one session reuse the same callback and provider.
     */
    private var eacCACallback: EACCACallbacks? = null
    private var sessionID: String? = null

    @JvmStatic
    fun disableForegroundDispatcher(activity: Activity?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // When the device has no adapter, this only logs an error. It does not throw, unlike
        // enableReaderMode.
        val nfcAdapter = NfcAdapterProvider.getNfcAdapter(activity)
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity)
        } else {
            Log.e(StringDecoder.decode(27897), StringDecoder.decode(27898))
        }
    }

    @JvmStatic
    fun enableForegroundDispatcher(activity: Activity?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // Android 12 and later require a mutability flag on a PendingIntent, so FLAG_IMMUTABLE is
        // passed only above API level R. On R and below no flags are passed.
        val flags = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) PendingIntent.FLAG_IMMUTABLE else 0
        // The intent targets the activity's own class with request code 0, so dispatched tags come
        // back to this same activity.
        val pendingIntent = PendingIntent.getActivity(
            activity, 0, Intent(activity, activity.javaClass), flags
        )
        val nfcAdapter = NfcAdapterProvider.getNfcAdapter(activity)
        if (nfcAdapter != null) {
            // Null filters and tech lists give this activity priority for every tag while it is in
            // the foreground.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null)
        } else {
            Log.e(StringDecoder.decode(27899), StringDecoder.decode(27900))
        }
    }

    @JvmStatic
    fun isNFCTagDiscovered(intent: Intent?): Boolean {
        // A null intent gives false. Otherwise the intent's action is compared with one fixed
        // action string.
        return intent != null && StringDecoder.decode(27903) == intent.action
    }

    @JvmStatic
    fun newBACKey(documentNumber: String, dateOfBirth: String, dateOfExpiry: String): AccessKeySpec {
        // Passes the three values to jmrtd's BACKey unchanged. No format check is made here.
        return BACKey(documentNumber, dateOfBirth, dateOfExpiry)
    }

    @JvmStatic
    fun newBAPKey(sai: String): AccessKeySpec {
        return BAPKey(sai)
    }

    /**
     * The read starts at once, and the returned ReadTask is the cancel handle. If createReaderTask
     * returns null, reader mode is never enabled, but the handle can still be cancelled.
     */
    @JvmStatic
    fun readDocument(hostingActivity: Activity, mrtdReadRequest: MRTDReadRequest, callback: MRTDProgressCallback): Cancellable {
        val handler = ReadTask(hostingActivity, callback)
        handler.start(mrtdReadRequest)
        return handler
    }

    object IsoDepHolder {
        @JvmStatic
        public fun getIsoDep(tag: Tag): IsoDep {
            // IsoDep.get returns null for a tag without IsoDep support. The non-null return type
            // turns that into a NullPointerException at this call.
            return IsoDep.get(tag)
        }
    }

    /**
     * Owns the Android side of one read: reader mode, the NFC state receiver and the ReaderTask.
     * It holds the activity only weakly, so each step first checks activityRef.get() and skips its
     * work when the activity has been collected.
     */
    private class ReadTask internal constructor(
        activity: Activity,
        private val progressCallback: MRTDProgressCallback
    ) : Cancellable {
        private val activityRef: WeakReference<Activity?> = WeakReference(activity)
        private var receiver: BroadcastReceiver? = null
        private var readerTask: ReaderTask? = null

        /**
         * Reader mode is enabled only when a ReaderTask was created. The request's presence check
         * delay goes into the reader mode extras.
         */
        fun start(mrtdReadRequest: MRTDReadRequest) {
            val readerTask = createReaderTask(mrtdReadRequest, progressCallback)
            if (readerTask != null) {
                this.readerTask = readerTask
                enableReaderMode(
                    activityRef.get(),
                    readerTask,
                    mrtdReadRequest.nfcReaderModePresenceCheckDelay
                )
            }
        }

        /**
         * Undoes start: it leaves reader mode, cancels any running read, drops the ReaderTask and
         * unregisters the receiver. The last two steps check for null first, so a second cancel
         * skips them.
         */
        override fun cancel() {
            disableReaderMode(activityRef.get())
            if (readerTask != null) {
                readerTask!!.cancel()
            }
            readerTask = null
            unregisterNfcReceiver()
        }

        /**
         * True once the current time passes BuildInfo.buildDate, parsed with the decoded pattern
         * in the default locale. An unparsable date counts as expired. A null build date or a null
         * parse result counts as not expired.
         */
        private val isBuildExpired: Boolean
            get() {
                val buildDate = BuildInfo.buildDate
                if (buildDate != null) {
                    try {
                        val format = SimpleDateFormat(
                            StringDecoder.decode(35947),
                            Locale.getDefault()
                        )
                        val date = format.parse(buildDate)
                        if (date != null) {
                            return System.currentTimeMillis() > date.time
                        }
                    } catch (e: ParseException) {
                        return true
                    }
                }
                return false
            }

        /**
         * A collected activity just returns. A missing adapter throws
         * UnsupportedOperationException, which is not caught in start, so it reaches the caller of
         * readDocument.
         */
        private fun enableReaderMode(activity: Activity?, readerCallback: ReaderCallback, readerPresenceCheckDelay: Int) {
            if (activity == null) {
                return
            }
            val nfcAdapter = NfcAdapterProvider.getNfcAdapter(activity)
            if (nfcAdapter == null) {
                Log.e(
                    StringDecoder.decode(35938),
                    StringDecoder.decode(35939)
                )
                throw UnsupportedOperationException(StringDecoder.decode(35940))
            }
            val extras = Bundle()
            // The request's presence check delay is stored in the reader mode extras under a fixed
            // key.
            extras.putInt(StringDecoder.decode(35937), readerPresenceCheckDelay)
            // Only NFC-A and NFC-B are polled, and the NDEF check is skipped, so the tag reaches
            // readerCallback without the platform reading NDEF first.
            nfcAdapter.enableReaderMode(
                activity, readerCallback,
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                extras
            )
        }

        private fun disableReaderMode(activity: Activity?) {
            if (activity == null) {
                return
            }
            val nfcAdapter = NfcAdapterProvider.getNfcAdapter(activity)
            if (nfcAdapter != null) {
                nfcAdapter.disableReaderMode(activity)
            }
        }

        /**
         * Returns null when the activity is gone or the build is expired. Otherwise the order is:
         * log the configuration and battery state and send them, register the receiver, init the
         * decoders, update the timer, then build the ReaderTask.
         */
        private fun createReaderTask(mrtdReadRequest: MRTDReadRequest, mrtdProgressCallback: MRTDProgressCallback): ReaderTask? {
            val activity = activityRef.get() ?: return null
            val context = activity.applicationContext

            val readIDSession = mrtdReadRequest.readIDSession
            // The expiry check runs before any logging, so an expired build only shows the help
            // dialog and sends nothing.
            if (isBuildExpired) {
                postNfcHelpDialog(activity)
                return null
            }
            val analyticsLogger = NfcReadLogger(context, readIDSession)
            analyticsLogger.logReadConfiguration(
                mrtdReadRequest,
                coreVersionName,
                versionName,
                AccessAttemptTracker.countResume(readIDSession)
            )
            analyticsLogger.logBatteryStatus(context)
            // The log is sent before any tag is found, so the configuration is recorded even if no
            // document is ever presented.
            analyticsLogger.sendLog()
            registerNfcReceiver(analyticsLogger)

            // init the decoders
            initDecoders()

            // restart the timer when a different access key is used
            val accessKeySpec = mrtdReadRequest.accessKeySpec
            // Example: a second read with the same key keeps the first time mark, so
            // DocumentReader gets the start of the first attempt. A different key restarts the
            // mark.
            if (lastAccessKeyHash != accessKeySpec.hashCode().toLong()) {
                lastAccessKeyHash = accessKeySpec.hashCode().toLong()
                lastStartTime = ElapsedTimer.start()
            }

            // The runnable calls cancel on this ReadTask, which tears down reader mode and the
            // receiver when DocumentReader invokes it.
            return ReaderTask(
                mrtdReadRequest, mrtdProgressCallback,
                readIDSession, analyticsLogger
            ) { cancelTask(this@ReadTask) }
        }

        private fun initDecoders() {
            // Checked under the lock, so only the first caller adds a BitmapImageDecoder and later
            // callers skip. Image gets no duplicates from here.
            synchronized(decoderLock) {
                if (!decodersInitialized) {
                    Image.addDecoder(BitmapImageDecoder())
                    decodersInitialized = true
                }
            }
        }

        /**
         * The activity is used, as a dialog needs its window, and the dialog is posted to the
         * main looper, because createReaderTask may run off the UI thread.
         */
        private fun postNfcHelpDialog(context: Context) {
            val mainLooper = Looper.getMainLooper()
            Handler(mainLooper).post {
                showNfcHelpDialog(
                    context
                )
            }
        }

        private fun registerNfcReceiver(analyticsLogger: NfcReadLogger) {
            // Registers at most one receiver per ReadTask, so the logger it captures is the one
            // from the first call.
            if (receiver != null) {
                return
            }
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val nfcAdapter = NfcAdapterProvider.getNfcAdapter(context)
                    // A broadcast without the state extra defaults to STATE_OFF, which never
                    // matches the check below.
                    val state = intent.getIntExtra(StringDecoder.decode(21224), NfcAdapter.STATE_OFF)
                    // Reports only when the broadcast says the adapter is turning on while the
                    // adapter already reports enabled. Each such event is logged and sent at once.
                    if (nfcAdapter != null && nfcAdapter.isEnabled && state == NfcAdapter.STATE_TURNING_ON) {
                        analyticsLogger.reportAbnormalPattern()
                        analyticsLogger.sendLog()
                    }
                }
            }
            // If the activity is gone, the receiver is kept but not registered, so
            // unregisterNfcReceiver later just clears the field.
            val activity = activityRef.get()
            if (activity != null) {
                activity.registerReceiver(receiver, IntentFilter(StringDecoder.decode(35942)))
            }
        }

        private fun unregisterNfcReceiver() {
            // Unregisters from the activity it was registered on. The field is cleared even when
            // that activity is gone.
            val receiver = receiver ?: return
            val activity = activityRef.get()
            if (activity != null) {
                activity.unregisterReceiver(receiver)
            }
            this.receiver = null
        }

        companion object {
            private fun showNfcHelpDialog(context: Context) {
                // Email addresses in the message become link spans before the dialog is built.
                val mr = SpannableString(StringDecoder.decode(35944))
                Linkify.addLinks(mr, Linkify.EMAIL_ADDRESSES)
                val builder = AlertDialog.Builder(
                    context
                )
                builder.setTitle(StringDecoder.decode(35945))
                builder.setMessage(mr)
                builder.setPositiveButton(android.R.string.ok, null)
                // The message view exists only after show, so the cast and the LinkMovementMethod
                // that makes the links tappable come afterwards.
                val dialog = builder.show()
                (dialog.findViewById<View?>(android.R.id.message) as TextView).movementMethod =
                    LinkMovementMethod.getInstance()
            }

            private fun cancelTask(handler: ReadTask) {
                handler.cancel()
            }
        }
    }

    /**
     * @property analyticsLogger the NFC analytics logger
     */
    private class ReaderTask(
        private val readRequest: MRTDReadRequest,
        private val progressCallback: MRTDProgressCallback,
        private val readIDSession: ReadIDSession,
        private val analyticsLogger: NfcReadLogger,
        private val onFinishedRunnable: Runnable
    ) : ReaderCallback, Cancellable {
        /**
         * Holds the DocumentReader returned for the latest tag. cancel and onTagDiscovered are
         * synchronized on this ReaderTask, so a cancel cannot interleave with storing a new
         * reader.
         */
        private var currentTask: Cancellable? = null

        @Synchronized
        override fun cancel() {
            // Cancelling clears the reference, so a second cancel does nothing.
            if (currentTask != null) {
                currentTask!!.cancel()
            }
            currentTask = null
        }

        @Synchronized
        override fun onTagDiscovered(tag: Tag) {
            currentTask = processTag(analyticsLogger, readRequest, tag, progressCallback, readIDSession)
        }

        /**
         * Per-tag setup runs in a fixed order. It logs the tag, builds the AA challenge, clears
         * chip-auth state on a new session and builds the chip-auth callback. Then it notifies the
         * caller, sets the IsoDep timeout, and finally starts a DocumentReader and returns it as
         * the cancel handle.
         */
        private fun processTag(
            mrtdAnalyticsLogger: NfcReadLogger,
            mrtdReadRequest: MRTDReadRequest,
            tag: Tag,
            callback: MRTDProgressCallback,
            readIDSession: ReadIDSession
        ): Cancellable {
            mrtdAnalyticsLogger.logTagInfo(tag)

            // set up Active Authentication
            val nfcSession: NFCSession = readIDSession.getNFCSession()
            val aaChallenge: ByteArray? = createAaChallenge(nfcSession, mrtdReadRequest.isAAEnabled)

            // initialize chip auth callback if we're on a new document
            val sessionId = readIDSession.sessionId
            // A new session id drops the previous document's callback, so enableChipAuth builds a
            // fresh one bound to this session's provider.
            if (sessionID == null || sessionID != sessionId) {
                eacCACallback = null
                sessionID = sessionId
            }

            // set up EAC-CA
            enableChipAuth(nfcSession, mrtdReadRequest.isEACCAEnabled)

            // notify the callback that a tag was found
            try {
                // Exceptions thrown by the caller's onTagFound are logged as warnings, and the
                // read still goes on.
                callback.onTagFound(readIDSession, tag)
            } catch (e: Exception) {
                Log.w(StringDecoder.decode(35903), StringDecoder.decode(35904), e)
            }

            // get the iso-dep
            val isoDep = IsoDepHolder.getIsoDep(tag)

            // set desired timeouts
            val isoDepTimeout = max(isoDep.timeout, 2000)
            // Worked example: a tag default of 618 ms gives isoDepTimeout 2000. A configured
            // minimum of 5000 then sets 5000, while a minimum of 1000 keeps 2000. Both values go
            // to DocumentReader.
            val nfcMinimalIsoDepTimeout = max(
                mrtdReadRequest.nfcMinimalIsoDepTimeout, isoDepTimeout
            )
            isoDep.timeout = nfcMinimalIsoDepTimeout

            // log IsoDep information
            mrtdAnalyticsLogger.logIsoDepInfo(isoDep)

            val startTime = lastStartTime
            // Fails with IllegalArgumentException if no ReadTask has set the start mark yet.
            require(startTime != null) { StringDecoder.decode(35905) }

            // start reading
            val reader = DocumentReader(
                readIDSession, mrtdReadRequest,
                startTime, mrtdAnalyticsLogger, eacCACallback,
                callback, aaChallenge, isoDep, isoDepTimeout,
                nfcMinimalIsoDepTimeout, onFinishedRunnable
            )
            reader.start()
            return reader
        }

        /**
         * Without AA this returns null. Otherwise the session supplies the challenge when it
         * implements ActiveAuthenticationChallengeProvider, and if not, 8 random bytes from
         * SecureRandom are used.
         */
        private fun createAaChallenge(nfcSession: NFCSession?, isAAEnabled: Boolean): ByteArray? {
            val aaChallenge: ByteArray?
            if (isAAEnabled) {
                if (nfcSession is ActiveAuthenticationChallengeProvider) {
                    aaChallenge = nfcSession.getAAChallenge()
                    Log.i(StringDecoder.decode(35906), StringDecoder.decode(35907))
                } else {
                    val rnd = SecureRandom()
                    aaChallenge = ByteArray(8)
                    rnd.nextBytes(aaChallenge)
                    Log.i(StringDecoder.decode(35906), StringDecoder.decode(35908))
                }
            } else {
                aaChallenge = null // Omit AA
            }
            return aaChallenge
        }

        /**
         * Acts only when EAC-CA is enabled, the session implements
         * ChipAuthenticationChallengeProvider and no callback exists yet. With CA disabled, an
         * existing callback from the same session is left in place.
         */
        private fun enableChipAuth(nfcSession: NFCSession?, isEACCAEnabled: Boolean) {
            if (isEACCAEnabled) {
                if (nfcSession is ChipAuthenticationChallengeProvider) {
                    if (eacCACallback == null) {
                        val provider: ChipAuthenticationChallengeProvider = nfcSession
                        eacCACallback = object : EACCACallbacks {
                            // Copies the provider's parameters field by field into
                            // BlindedCAParameters. A null result or any Throwable from the
                            // provider yields null, so the read gets no CA parameters instead of
                            // failing.
                            override fun getCAChallenge(dg14Contents: ByteArray): BlindedCAParameters? {
                                var caParameters: BlindedCAParameters? = null
                                try {
                                    val parameters = provider.getCAChallenge(dg14Contents)
                                    if (parameters == null) {
                                        Log.w(
                                            StringDecoder.decode(22530),
                                            StringDecoder.decode(22532)
                                        )
                                    } else {
                                        Log.i(
                                            StringDecoder.decode(22530),
                                            StringDecoder.decode(22533)
                                        )
                                        caParameters = BlindedCAParameters(
                                            parameters.keyId,
                                            parameters.oid,
                                            parameters.ephemeralPublicKey,
                                            parameters.challenge
                                        )
                                    }
                                } catch (e: Throwable) {
                                    Log.e(StringDecoder.decode(22530), StringDecoder.decode(22534), e)
                                }
                                return caParameters
                            }

                            // Hands the DG14 contents to the provider so it can request a
                            // challenge. Any Throwable is logged and swallowed.
                            override fun handleDG14(dg14Contents: ByteArray) {
                                try {
                                    provider.requestCAChallenge(dg14Contents)
                                } catch (e: Throwable) {
                                    Log.e(StringDecoder.decode(22536), StringDecoder.decode(22537), e)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
