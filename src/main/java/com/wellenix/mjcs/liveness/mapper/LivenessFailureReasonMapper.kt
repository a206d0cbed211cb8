/*
 * Converts the liveness engine's FailureReason into the LivenessFailureReason that RequestLiveness
 * carries. The names match one to one, except that TIMEOUT_ACTIONS becomes ACTION_TIMEOUT.
 */
package com.wellenix.mjcs.liveness.mapper

import com.renvovo.idscan.bento.enterprice.RequestLiveness
import com.wellenix.idfb.liveness.models.FailureReason

object LivenessFailureReasonMapper {

    fun map(failureReason: FailureReason): RequestLiveness.LivenessFailureReason {
        // This when is used as an expression and has no else, so it must cover every
        // FailureReason, and a new value will not compile until it is mapped here.
        return when (failureReason) {
            FailureReason.NONE -> RequestLiveness.LivenessFailureReason.NONE
            FailureReason.TIMEOUT_ACTIONS -> RequestLiveness.LivenessFailureReason.ACTION_TIMEOUT
            FailureReason.BAD_ACTIONS -> RequestLiveness.LivenessFailureReason.BAD_ACTIONS
            FailureReason.JUMPS_DETECTED -> RequestLiveness.LivenessFailureReason.JUMPS_DETECTED
            FailureReason.FAILED_EXPRESSIONS -> RequestLiveness.LivenessFailureReason.FAILED_EXPRESSIONS
        }
    }

}
