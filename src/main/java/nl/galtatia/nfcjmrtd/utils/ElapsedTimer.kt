package nl.galtatia.nfcjmrtd.utils

import android.os.SystemClock

/**
 * Timer based on [SystemClock.uptimeMillis], which is never adjusted by the system.
 */
object ElapsedTimer {

    @JvmStatic
    fun start(): TimeMark {
        // Uptime stops while the device sleeps, so elapsed times exclude deep sleep.
        val uptimeMillis = SystemClock.uptimeMillis()
        return TimeMark(uptimeMillis)
    }

    class TimeMark(private val uptimeMillis: Long) {

        /**
         * Get the number of milliseconds between two TimeMarks.  Be careful with sorting
         * TimeMarks; this will return a negative result if the earlier TimeMark really
         * isn't
         */
        fun elapsedSince(earlierTime: TimeMark): Long = uptimeMillis - earlierTime.uptimeMillis
    }
}
