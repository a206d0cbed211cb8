@file:JvmName("NFCScanningKt")

package com.wellenix.mjcs.nfc

import strings.Q

internal val TAG = Q.a(36007)
/**
 * Must match the code passed back to handleReadIDUIResult; other request codes are ignored.
 */
internal const val READID_REQUEST_CODE = 123
