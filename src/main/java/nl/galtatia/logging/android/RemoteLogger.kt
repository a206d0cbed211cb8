/*
 * Builds a LogMessage enriched with app, device and country details and posts it in the
 * background. create looks up the LogMessage kept in the session's internal state under a fixed
 * key, or stores a new one in a LogMessageHolder, so loggers for the same session share one
 * message. The chained steps then fill App, DeviceInfo and Lib objects for both the message and
 * the session's own models and pass them to the inherited log methods. Each step catches its own
 * exceptions and logs a warning, so one failure does not stop the next step. send posts the
 * message through LogPoster on the thread pool.
 */
package nl.galtatia.logging.android

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.logging.SemanticLogger
import nl.galtatia.logging.data.App
import nl.galtatia.logging.data.DeviceInfo
import nl.galtatia.logging.data.Lib
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import strings.StringDecoder

/**
 * A [RemoteLogger] provides access to relevant logging functionality on Android.
 * It collects a [LogMessage] and sends it to the configured logging service.
 */
class RemoteLogger(
    readIDSession: ReadIDSession?,
    logMessage: LogMessage,
    threadPool: ExecutorService,
    logPoster: LogPoster
) : SemanticLogger(logMessage, readIDSession) {

    /**
     * Kept alongside the base class copy so the logging steps and send can read the current
     * session.
     */
    private var readIDSession: ReadIDSession? = null

    /**
     * This block must stay below the field declaration, or the null initializer would run after it
     * and erase the session.
     */
    init {
        setReadIDSession(readIDSession)
    }

    private val threadPool: ExecutorService = threadPool
    private val logPoster: LogPoster = logPoster

    /**
     * Used by create; every logger made this way gets its own cached thread pool and LogPoster.
     */
    private constructor(readIDSession: ReadIDSession?, logMessage: LogMessage) : this(
        readIDSession, logMessage, Executors.newCachedThreadPool(), LogPoster()
    )

    private fun logApp(context: Context?): RemoteLogger {
        try {
            if (context != null) {
                val packageManager = context.packageManager
                val packageName = context.packageName
                if (packageManager != null && packageName != null) {
                    // An unknown package name throws here and is caught below, which skips the
                    // whole app step.
                    val packageInfo = packageManager.getPackageInfo(packageName, 0)
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    // The cast fails for a label that is not a plain String, and then neither the
                    // message nor the session is updated.
                    val customerName =
                        packageManager.getApplicationLabel(applicationInfo) as String

                    // Reusing the message's App means repeated create calls update one object
                    // instead of replacing it.
                    val app: App = logMessage.app ?: App()
                    app.setPackageName(packageName)
                    app.setAppVersion(packageInfo.versionName)
                    app.setCustomerName(customerName)
                    log(app)

                    // A local copy lets the compiler smart-cast the mutable property.
                    val session = readIDSession
                    if (session != null) {
                        val sessionApp: nl.galtatia.mrtd.model.App =
                            session.app ?: nl.galtatia.mrtd.model.App()

                        sessionApp.packageName = packageName
                        sessionApp.appVersion = packageInfo.versionName
                        sessionApp.customerName = customerName
                        log(sessionApp)
                    }
                }
            }
        } catch (e: Exception) {
            logThrowable(StringDecoder.decode(31521), e)
        }

        return this
    }

    private fun logDeviceInfo(context: Context?): RemoteLogger {
        try {
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val osVersion = Build.VERSION.RELEASE

            val platform = StringDecoder.decode(31522)

            // True whenever a system service exists for that name; with a null context it is
            // false.
            val canReadNFC = context?.getSystemService(StringDecoder.decode(31523)) != null

            val deviceInfo: DeviceInfo = logMessage.deviceInfo ?: DeviceInfo()
            deviceInfo.setBrand(brand)
            deviceInfo.setManufacturer(manufacturer)
            deviceInfo.setModel(model)
            deviceInfo.setOSVersion(osVersion)
            deviceInfo.setPlatform(platform)
            // With no context the flag is left as it was, instead of being written as false.
            if (context != null) {
                deviceInfo.setCanReadNFC(canReadNFC)
            }
            log(deviceInfo)

            val session = readIDSession
            if (session != null) {
                // The session copy gets the same fields except the NFC flag.
                val sessionDeviceInfo: nl.galtatia.mrtd.model.DeviceInfo =
                    session.deviceInfo ?: nl.galtatia.mrtd.model.DeviceInfo()

                sessionDeviceInfo.brand = brand
                sessionDeviceInfo.manufacturer = manufacturer
                sessionDeviceInfo.model = model
                sessionDeviceInfo.osVersion = osVersion
                sessionDeviceInfo.platform = platform
                log(sessionDeviceInfo)
            }
        } catch (e: Exception) {
            logThrowable(StringDecoder.decode(31524), e)
        }

        return this
    }

    /**
     * Logs the mobile country code.
     *
     * @param context Context to get the MCC from.
     * @return This [RemoteLogger].
     */
    private fun logMobileCountryCode(context: Context?): RemoteLogger {
        try {
            if (context != null) {
                val systemService = context.getSystemService(StringDecoder.decode(31525))
                // The safe cast yields null when the service is absent or of another type, and
                // then the step does nothing.
                val telephonyManager = systemService as? TelephonyManager
                if (telephonyManager != null) {
                    // Country code
                    val mcc = telephonyManager.networkCountryIso
                    // As with App and DeviceInfo, an existing Lib is reused so other fields
                    // already set on it are kept.
                    var lib: Lib = logMessage.lib ?: Lib()
                    lib.setMobileCountryCode(mcc)
                    log(lib)

                    val session = readIDSession
                    if (session != null) {
                        val sessionLib: nl.galtatia.mrtd.model.Lib =
                            session.lib ?: nl.galtatia.mrtd.model.Lib()

                        sessionLib.mobileCountryCode = mcc
                        log(sessionLib)
                    }
                }
            }
        } catch (e: Exception) {
            logThrowable(StringDecoder.decode(31526), e)
        }

        return this
    }

    /**
     * A null throwable is ignored; otherwise it is written to the Android log and also passed to
     * the inherited log at WARNING level.
     */
    private fun logThrowable(method: String, t: Throwable?) {
        if (t != null) {
            val message = method + StringDecoder.decode(31527) + t.message
            Log.w(TAG, message)
            log(Level.WARNING, t)
        }
    }

    /**
     * Posts the log message on the thread pool and also hands it to the
     * session when that is an [AnalyticsSender].
     */
    fun send() {

        val logMessageCopy = logMessage ?: return

        try {
            // send returns at once, and execute's rejection, for example on a shut-down pool, is
            // caught below. The task reads readIDSession only when it runs, so a later
            // setReadIDSession call changes where analytics go.
            threadPool.execute {
                // Log to the log service provider
                logPoster.postLogMessage(logMessageCopy)

                // Log to the owner of the session as well
                val sessionCopy = readIDSession
                // The type check also fails for a null session, so no separate null test is
                // needed.
                if (sessionCopy is AnalyticsSender) {
                    sessionCopy.sendAnalytics(logMessageCopy)
                }
            }
        } catch (e: Exception) {
            logThrowable(StringDecoder.decode(31531), e)
        }
    }

    override fun setReadIDSession(readIDSession: ReadIDSession?) {
        // The base class is updated first, so both keep the same session.
        super.setReadIDSession(readIDSession)
        this.readIDSession = readIDSession
        // A session ID such as 123e4567-e89b-12d3-a456-426614174000 becomes the message
        // identifier, and text that does not parse as a UUID throws IllegalArgumentException.
        if (readIDSession != null && readIDSession.sessionId != null) {
            try {
                logMessage.identifier = UUID.fromString(readIDSession.sessionId)
            } catch (e: RuntimeException) {
                // A session ID that is not a UUID leaves the identifier unchanged
            }
        }
    }

    companion object {
        private val TAG = StringDecoder.decode(31528)
        private val LOG_MESSAGE_KEY = StringDecoder.decode(14270)

        /**
         * With no session, each call returns a fresh message that is stored nowhere. With a
         * session, the first call stores a holder and later calls return the same message. Any
         * stored value that is not a LogMessageHolder is replaced.
         */
        private fun getLogMessageFromReadIDSession(readIDSession: ReadIDSession?): LogMessage {
            if (readIDSession == null) {
                return LogMessage()
            }

            val internalState =
                ReadIDSessionInternalStateProxy.getInternalState(readIDSession, LOG_MESSAGE_KEY)

            val logMessage: LogMessage
            if (internalState is LogMessageHolder) {
                logMessage = internalState.logMessage
            } else {
                logMessage = LogMessage()
                ReadIDSessionInternalStateProxy.setInternalState(
                    readIDSession, LOG_MESSAGE_KEY,
                    LogMessageHolder(logMessage)
                )
            }

            return logMessage
        }

        /**
         * Creates a logger that can be used to log details.
         *
         * @param context A [Context] from the Android internals.
         * @return The created [RemoteLogger].
         */
        @JvmStatic
        fun create(context: Context?, readIDSession: ReadIDSession?): RemoteLogger {
            // The constructor sets the session and identifier before the steps run, and each step
            // returns this so they chain in a fixed order.
            return RemoteLogger(readIDSession, getLogMessageFromReadIDSession(readIDSession))
                .logApp(context)
                .logDeviceInfo(context)
                .logMobileCountryCode(context)
        }
    }
}
