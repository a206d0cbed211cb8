/*
 * Holds the default template keys, each decoded by StringDecoder once, when the object is first
 * accessed.
 */
package com.wellenix.cameracontroller

import strings.StringDecoder

object Constants {
    val DEFAULT_TEMPLATE_KEYS_LIST = listOf(
            StringDecoder.decode(10267),
            StringDecoder.decode(10268),
            StringDecoder.decode(10269),
            StringDecoder.decode(10270)
    )
}
