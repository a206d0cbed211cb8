package com.wellenix.idfb.liveness.models

/**
 * Log levels, most verbose first; the value is handed to the engine.
 */
enum class LoggingLevel(val value: Int) {
    /**
     * The engine gets value, not the ordinal, so keep the numbers as they are.
     */
    Info(0),
    Debug(1),
    Warning(2),
    Error(3)
}
