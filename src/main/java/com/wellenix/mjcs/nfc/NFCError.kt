package com.wellenix.mjcs.nfc

/**
 * Why the NFC step was skipped: [errorCode] is the chip reader's failure reason name, if it gave
 * one.
 */
open class NFCError(val errorCode: String?, override val message: String?) : Exception(message)

/**
 * The subclasses require a message but keep errorCode optional, defaulting to null.
 */
class NFCInternalError(errorCode: String? = null, message: String) : NFCError(errorCode, message)

class NFCNetworkError(errorCode: String? = null, message: String) : NFCError(errorCode, message)

class NFCCancelledException(errorCode: String? = null, message: String) : NFCError(errorCode, message)
