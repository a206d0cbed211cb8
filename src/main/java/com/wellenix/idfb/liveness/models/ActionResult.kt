package com.wellenix.idfb.liveness.models

/**
 * How one action ended, by the engine's value.
 */
enum class ActionResult(val value: Int) {
    Undefined(0),
    Pass(1),
    Fail(2),
    Timeout(3);

    companion object {
        /**
         * Unknown engine values give Undefined rather than throwing.
         */
        fun get(value: Int): ActionResult = values().firstOrNull { it.value == value } ?: Undefined
    }
}
