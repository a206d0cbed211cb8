/*
 * Global entry point: init sets up an optional logcat logger, stores configuration, then
 * initialises SmartCapture, and unload disposes SmartCapture. Because configuration is lateinit,
 * reading it before init throws. Language settings are written to the default shared preferences,
 * and the log helpers prefix each message with markers, TAG and the class name before passing it
 * to the logger, dropping it silently when no logger exists.
 */
package com.wellenix.mjcs

import android.content.Context
import com.elvano.idscan.stickman.SmartCapture
import com.elvano.idscan.stickman.data.SmartCaptureEnvironmentError
import com.elvano.idscan.stickman.data.SmartCaptureUnknownError
import com.wellenix.bento.annotation.Beta
import com.wellenix.bento.annotation.Internal
import com.wellenix.bento.logger.Logger
import com.wellenix.bento.logger.Loggers
import com.wellenix.mjcs.util.PreferenceHelper
import java.io.IOException
import strings.Q

object MJCS {
    init {
        Q.a(MJCS::class.java, 432)
    }

    private val TAG = Q.a(15837)
    private var logger: Logger? = null
    const val MAXIMUM_DOCUMENT_EDGE_LENGTH = 0

    @get:Internal
    lateinit var configuration: MJCSConfigOptions

    @Internal
    @JvmStatic
    @Throws(IOException::class, SmartCaptureEnvironmentError::class, SmartCaptureUnknownError::class)
    fun init(
        applicationContext: Context,
        configuration: MJCSConfigOptions
    ) {
        // Internal overload taking explicit options; the public overload loads defaults instead.
        initInternal(applicationContext, configuration)
    }

    @JvmStatic
    @Throws(IOException::class, SmartCaptureEnvironmentError::class, SmartCaptureUnknownError::class)
    fun init(
        applicationContext: Context
    ) {
        initInternal(applicationContext, null)
    }

    private fun initInternal(applicationContext: Context, options: MJCSConfigOptions?) {
        try {
            // NoClassDefFoundError is swallowed so init still proceeds when a logger class cannot
            // be loaded; logger then stays null.
            logger = Loggers.loggers(Loggers.logcat(Q.a(15841)))
        } catch (ignore: NoClassDefFoundError) {
        }

        configuration = options ?: MJCSConfigOptions.loadDefaultOptions(applicationContext)

        // Runs after configuration is assigned, so if it throws, configuration is already set.
        SmartCapture.init(applicationContext)
    }

    @JvmStatic
    fun unload() {
        SmartCapture.dispose()
    }


    /**
     * Set UI locale.
     */
    @JvmStatic
    fun setLanguage(context: Context, language: String) {
        // commit writes synchronously, so the value is stored when the call returns.
        PreferenceHelper.defaultPrefs(context).edit()
            .putString(Q.a(15860), language).commit()
    }

    /**
     * @param enabled - whether language selection is enabled
     */
    @JvmStatic
    fun setLanguageSelectionEnabled(context: Context, enabled: Boolean) {
        PreferenceHelper.defaultPrefs(context).edit()
            .putBoolean(Q.a(15862), enabled).commit()
    }

    @JvmStatic
    private fun log(message: String) {
        try {
            // With no logger the !! throws NullPointerException, which is caught, so logging
            // before init is a no-op.
            MJCS.logger!!.log(message)
        } catch (ignore: NoClassDefFoundError) {
        } catch (ignored: NullPointerException) {
        }

    }

    @JvmStatic
    @Beta
    fun logI(className: String, message: String?) {
        // Concatenates marker, TAG, separator, className, separator and message; a null message
        // appears as the text null.
        log(Q.a(15851) + TAG + Q.a(15852) + className + Q.a(15853) + message)
    }

    @JvmStatic
    @Beta
    fun logD(className: String, message: String?) {
        log(Q.a(15843) + TAG + Q.a(15844) + className + Q.a(15845) + message)
    }

    @JvmStatic
    @Beta
    fun logW(className: String, message: String?) {
        log(Q.a(15855) + TAG + Q.a(15856) + className + Q.a(15857) + message)
    }

    @JvmStatic
    @Beta
    fun logE(className: String, message: String?) {
        log(Q.a(15847) + TAG + Q.a(15848) + className + Q.a(15849) + message)
    }


}
