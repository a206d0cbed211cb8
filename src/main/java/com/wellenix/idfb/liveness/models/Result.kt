package com.wellenix.idfb.liveness.models

/**
 * Final result of a liveness test, by the engine's value.
 */
enum class Result(val value: Int) {
    Undefined(0),
    Pass(1),
    Fail(2);

    companion object {
        /**
         * Any value other than 0, 1 or 2 gives Undefined.
         */
        fun get(value: Int): Result = values().firstOrNull { it.value == value } ?: Undefined
    }
}
