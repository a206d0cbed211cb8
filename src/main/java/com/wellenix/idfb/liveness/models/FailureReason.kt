package com.wellenix.idfb.liveness.models

/**
 * Why a liveness test failed, by the engine's code (the ordinal).
 */
enum class FailureReason {
    NONE,
    TIMEOUT_ACTIONS,
    BAD_ACTIONS,
    JUMPS_DETECTED,
    FAILED_EXPRESSIONS;

    companion object {
        /**
         * The ordinal is the engine code, so keep the order; out-of-range codes give NONE.
         */
        fun get(value: Int): FailureReason = values().getOrElse(value) { NONE }
    }
}
