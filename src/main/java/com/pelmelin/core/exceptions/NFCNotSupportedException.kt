package com.pelmelin.core.exceptions

import strings.StringDecoder

/**
 *
 * This exception will be thrown when NFC is requested but the device does not support it
 *
 */
class NFCNotSupportedException: RuntimeException(StringDecoder.decode(9170))
