package com.wellenix.bento.logger

import android.util.Log
import java.io.File

/**
 * Ready-made [Logger]s.
 */
object Loggers {

    /**
     * A logger that hands each message to all [loggers], in order.
     */
    @JvmStatic
    fun loggers(vararg loggers: Logger): Logger = object : Logger {
        override fun log(message: String) {
            // A logger that throws stops the ones after it from getting the message.
            loggers.forEach { it.log(message) }
        }
    }

    /**
     * A logger that writes to logcat under [tag].
     */
    @JvmStatic
    fun logcat(tag: String): Logger = object : Logger {
        override fun log(message: String) {
            Log.i(tag, message)
        }
    }

    /**
     * A logger that appends each message as a line to [file].
     */
    @JvmStatic
    fun fileLogger(file: File): Logger = object : Logger {
        override fun log(message: String) {
            // Opens and closes the file for every message; an I/O failure throws to the caller.
            file.appendText(message + "\n")
        }
    }
}
