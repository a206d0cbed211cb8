package com.wellenix.bento.logger

/**
 * Writes log messages somewhere.
 */
interface Logger {
    /**
     * One message per call, and no level is passed.
     */
    fun log(message: String)
}
