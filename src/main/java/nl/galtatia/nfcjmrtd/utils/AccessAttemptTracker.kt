/*
 * Keeps per-session bookkeeping for a sequence of access steps: a step counter, access attempts
 * indexed by step, an access key, and a resume state with its own counter. Reads go through
 * getState, which takes the stored object from the session under a fixed key or else a fresh empty
 * one. Every change goes through updateState, which writes the modified object back. Callers
 * record attempts, call advanceStep between steps, and query hasFailedAttempt to see whether any
 * kept attempt counts as a failure.
 */
package nl.galtatia.nfcjmrtd.utils

import java.io.Serializable
import java.util.HashMap
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import org.jmrtd.AccessKeySpec
import strings.StringDecoder

object AccessAttemptTracker {
    private class TrackerState : Serializable {
        var stepCount = 0
        /**
         * Keyed by step number, so only the last attempt recorded in each step is kept.
         */
        val accessAttempts: HashMap<Int, AccessControlResult> = HashMap()
        var accessKey: AccessKeySpec? = null
        var resumeState: Serializable? = null
        var resumeCount = 0

        companion object
    }

    /**
     * When nothing is stored, or the stored value is not a TrackerState, a new empty state is
     * returned without being saved.
     */
    private fun getState(readIDSession: ReadIDSession): TrackerState =
        ReadIDSessionInternalStateProxy.getInternalState(
            readIDSession,
            StringDecoder.decode(25214)
        ) as? TrackerState ?: TrackerState()

    fun recordAccessAttempt(
        readIDSession: ReadIDSession,
        type: AccessControlType,
        accessControlStatus: AccessControlStatus,
        readerStatus: ReaderStatus
    ) {
        updateState(readIDSession) { state ->
            state.accessAttempts[state.stepCount] =
                AccessControlResult(
                    type,
                    accessControlStatus,
                    readerStatus
                )
        }
    }

    fun getStepCount(readIDSession: ReadIDSession): Int =
        getState(readIDSession).stepCount

    fun getResumeState(readIDSession: ReadIDSession): Serializable? =
        getState(readIDSession).resumeState

    fun advanceStep(readIDSession: ReadIDSession) = updateState(readIDSession) { state ->
        state.stepCount += 1
    }

    fun countResume(readIDSession: ReadIDSession): Int {
        // Counts only while a resume state is set; otherwise the unchanged count is returned, e.g.
        // 0 before any setResumeState call.
        updateState(readIDSession) { state ->
            if (state.resumeState != null) {
                state.resumeCount = state.resumeCount + 1
            }
        }
        return getState(readIDSession).resumeCount
    }

    fun hasFailedAttempt(readIDSession: ReadIDSession): Boolean =
        getState(readIDSession).accessAttempts.values.any(::isFailure)


    fun getAccessKey(readIDSession: ReadIDSession): AccessKeySpec? =
        getState(readIDSession).accessKey

    fun setAccessKey(accessKey: AccessKeySpec, readIDSession: ReadIDSession) =
        updateState(readIDSession) { state -> state.accessKey = accessKey }

    fun setResumeState(readIDSession: ReadIDSession, resumeState: Serializable?) =
        updateState(readIDSession) { state -> state.resumeState = resumeState }

    private fun updateState(
        readIDSession: ReadIDSession,
        block: (TrackerState) -> Unit
    ) {
        val state: TrackerState = getState(readIDSession)
        block(state)
        // Saving back is required because getState may hand out a new object not yet held by the
        // session.
        ReadIDSessionInternalStateProxy.setInternalState(readIDSession, StringDecoder.decode(25214), state)
    }

    private fun isFailure(accessAttempt: AccessControlResult?): Boolean {
        if (accessAttempt == null) {
            return false
        }
        val verdict = accessAttempt.verdict
        val reasonCode = accessAttempt.reasonCode
        // A success is never a failure; PRESENT_FAILED counts unless the reason is
        // INSUFFICIENT_CREDENTIALS, and any other case counts only for a fatal reader status with
        // COULD_NOT_SELECT_AID.
        if (verdict === AccessControlStatus.Verdict.PRESENT_SUCCEEDED) {
            return false
        }
        if (verdict === AccessControlStatus.Verdict.PRESENT_FAILED && reasonCode !== AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS
        ) {
            return true
        }
        val readerStatus = accessAttempt.readerStatus
        val readerReason = readerStatus.reason
        return readerStatus === ReaderStatus.FAILED_FATAL && readerReason === ReaderStatus.ReasonCode.COULD_NOT_SELECT_AID
    }
}
