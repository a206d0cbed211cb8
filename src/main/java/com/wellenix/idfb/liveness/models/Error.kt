package com.wellenix.idfb.liveness.models

/**
 * An engine error with its code.
 */
data class Error(val code: Int, val message: String)
