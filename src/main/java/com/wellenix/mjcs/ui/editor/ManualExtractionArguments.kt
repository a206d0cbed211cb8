/*
 * Intent extra keys for the manual extraction screen, each a shared decoded prefix plus a decoded
 * suffix; @JvmField exposes them to Java as static fields.
 */
package com.wellenix.mjcs.ui.editor

import strings.StringDecoder

object ManualExtractionArguments {
    private val TAG = StringDecoder.decode(1366)

    @JvmField
    val EXTRA_IMAGE_PATH = TAG + StringDecoder.decode(1367)

    @JvmField
    val EXTRA_IMAGE_URI = TAG + StringDecoder.decode(1368)

    @JvmField
    val EXTRA_IS_CROPPED = TAG + StringDecoder.decode(1369)

    @JvmField
    val EXTRA_ROTATION = TAG + StringDecoder.decode(1370)

    @JvmField
    val EXTRA_MAX_IMAGE_LONGEST_EDGE_LENGHT = TAG + StringDecoder.decode(1371)
}
