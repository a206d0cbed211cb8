package com.wellenix.idfb.liveness.models

/**
 * An action the liveness engine asks the user to perform, by the engine's value.
 */
enum class Action(val value: Int) {
    NoAction(0),
    TiltStraight(1),
    TiltLeft(2),
    TiltRight(3),
    TiltUp(4),
    TiltDown(5),
    Smile(6),
    Frown(7);

    companion object {
        /**
         * An unknown value gives NoAction.
         */
        fun get(value: Int): Action = values().firstOrNull { it.value == value } ?: NoAction

        /**
         * The engine sees the unmirrored camera frame, the user a mirrored one: left and right
         * swap.
         */
        fun getFlipped(value: Int): Action = when (val action = get(value)) {
            // Only the left/right pair swaps; up, down and expressions are unaffected by
            // mirroring.
            TiltLeft -> TiltRight
            TiltRight -> TiltLeft
            else -> action
        }
    }
}
