package com.pelmelin.core.repositories

import android.os.SystemClock

import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen

/**
 * Provides extra helpful failure information that could be added to a [Failure] object.
 */
internal class FailureRepository(
    private val readIDDataRepository: ReadIDDataRepository
) {

    /**
     * The [SystemClock.elapsedRealtime] of when the screen was started.
     */
    private var startTime : Long = 0

    /**
     * Marks the start of a new screen.
     */
    fun startScreen() {
        // Uses elapsed realtime rather than wall clock, so time on screen is unaffected by clock
        // changes; calling again restarts the measurement.
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Updates the [Failure] information for the current [Screen] and returns it.
     */
    fun updateFailure(
        failureReason: FailureReason,
        screen: Screen,
        nfcAttempts: Int = 0,
        didUserSkip: Boolean = false,
    ): Failure {
        // Must build before storing, because createFailure reads the previously stored failure to
        // decide whether to carry it over.
        val failure = createFailure(failureReason, screen, nfcAttempts, didUserSkip)
        readIDDataRepository.failure = failure
        return failure
    }

    /**
     * Removes the [Failure] information from the provider.
     */
    fun clearFailure() {
        // After clearing, a following user cancel is recorded with its own reason and screen.
        readIDDataRepository.failure = null
    }

    /**
     * Returns the last [Failure] from the data repository.
     */
    fun getFailure(): Failure? {
        return readIDDataRepository.failure
    }

    /**
     * Creates a new [Failure] object with the information required.
     */
    private fun createFailure(
        failureReason: FailureReason,
        screen: Screen,
        nfcAttempts: Int = 0,
        didUserSkip: Boolean = false,
    ): Failure {
        // Get time on screen.
        val timeOnScreen = if (startTime == 0.toLong()) 0L else {
            // Zero means startScreen was never called, so time on screen is reported as 0 instead
            // of the whole uptime.
            SystemClock.elapsedRealtime() - startTime
        }

        // Get last failure.
        val lastFailure = readIDDataRepository.failure

        // A user cancel after a recorded failure keeps the earlier failure's reason, screen, time
        // and NFC attempts, only merging the skip flag, so the real cause is not masked by the
        // cancel.
        return if (failureReason == FailureReason.USER_CANCELLED && lastFailure != null) {
            // Fill in the details.
            Failure(
                lastFailure.failureReason,
                lastFailure.screen,
                lastFailure.didUserSkip() || didUserSkip,
                lastFailure.timeOnScreen,
                lastFailure.nfcAttempts
            )
        } else {
            // Return failure.
            Failure(
                failureReason,
                screen,
                didUserSkip,
                timeOnScreen,
                nfcAttempts
            )
        }
    }
}
