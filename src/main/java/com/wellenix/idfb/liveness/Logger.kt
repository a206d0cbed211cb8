package com.wellenix.idfb.liveness

import com.wellenix.bento.annotation.Beta
import com.wellenix.bento.logger.Loggers
import com.wellenix.idfb.liveness.models.LoggingLevel
import strings.StringDecoder
import java.io.File
import java.io.IOException

/**
 * Simple logger for debugging purposes.
 * Can log to a file and the logcat.
 */
object Logger {
    private val TAG = StringDecoder.decode(34697)
    var level = LoggingLevel.Debug
    var file = File(StringDecoder.decode(34698))

    /**
     * This method will use [logger] if possible.
     * A [NoClassDefFoundError] from a missing logging dependency is ignored,
     * since we are trying to minimize dependencies.
     *
     * @param message A log message to log.
     */
    @JvmStatic
    private fun log(message: String) {
        // Any failure from the logging library is swallowed here, so a log call never throws into
        // the caller.
        try {
            logger?.log(message)
        } catch (e: NoClassDefFoundError) {
        } catch (e: NullPointerException) {
        }
    }

    /**
     * A basic logger to keep dependencies to a minimum.
     *
     * @param className The name of the class that triggered the log.
     * @param message A log message to log.
     */
    @Beta
    @JvmStatic
    internal fun logI(className: String, message: String) = level.let { lev ->
        when (lev) {
            // Info is the most verbose level, so only Info lets informational messages through.
            LoggingLevel.Info -> log(StringDecoder.decode(34708) + TAG + StringDecoder.decode(34709) + className + StringDecoder.decode(34710) + message)
            else -> {}
        }
    }

    /**
     * A basic logger to keep dependencies to a minimum.
     *
     * @param className The name of the class that triggered the log.
     * @param message A log message to log.
     */
    @Beta
    @JvmStatic
    internal fun logD(className: String, message: String) = level.let { lev ->
        when (lev) {
            // Debug messages pass at Info or Debug; any stricter level drops them.
            LoggingLevel.Info, LoggingLevel.Debug -> log(StringDecoder.decode(34700) + TAG + StringDecoder.decode(34701) + className + StringDecoder.decode(34702) + message)
            else -> {}
        }
    }

    /**
     * A basic logger to keep dependencies to a minimum.
     *
     * @param className The name of the class that triggered the log.
     * @param message A log message to log.
     */
    @Beta
    @JvmStatic
    internal fun logW(className: String, message: String) = level.let { lev ->
        when (lev) {
            // Warnings pass at Info, Debug or Warning; only levels stricter than Warning drop
            // them.
            LoggingLevel.Info, LoggingLevel.Debug, LoggingLevel.Warning -> log(StringDecoder.decode(34712) + TAG + StringDecoder.decode(34713) + className + StringDecoder.decode(34714) + message)
            else -> {}
        }
    }

    /**
     * Logs an error regardless of the configured level.
     *
     * @param className The name of the class that triggered the log.
     * @param message A log message to log.
     */
    @Beta
    @JvmStatic
    internal fun logE(className: String, message: String) = log(StringDecoder.decode(34704) + TAG + StringDecoder.decode(34705) + className + StringDecoder.decode(34706) + message)

    /**
     * Clear the log file.
     *
     * @return Whether it succeeded creating a new file
     */
    @Beta
    @JvmStatic
    internal fun clearLog(): Boolean = file.deleteRecursively().takeIf { deleted ->
        deleted && try {
            // Runs only after a successful delete; a failed delete or an IOException both give
            // false.
            file.createNewFile()
        } catch (e: IOException) {
            false
        }
    } ?: false


    /**
     * Built on first use, so the file it writes to is the value of file at that moment; later
     * changes to file are not seen. A missing dependency leaves it null, which turns every log
     * call into a no-op.
     */
    private val logger by lazy {
        try {
            Loggers.loggers(
                    Loggers.logcat(StringDecoder.decode(25588)),
                    Loggers.fileLogger(file)
            )
        } catch (e: NoClassDefFoundError) {
            null
        } catch (e: NullPointerException) {
            null
        }
    }
}
