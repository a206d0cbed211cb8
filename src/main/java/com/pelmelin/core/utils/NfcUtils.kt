/*
 * Reports NFC support by whether the NfcManager service yields a default adapter.
 */
package com.pelmelin.core.utils

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import strings.Q

object NfcUtils {
    fun getNfcAdapter(context: Context): NfcAdapter? {
        // as? turns a missing or mistyped service into null.
        val manager = context.getSystemService(Q.a(26681)) as? NfcManager
        return manager?.defaultAdapter
    }

    fun isNfcSupported(context: Context): Boolean {
        return getNfcAdapter(context) != null
    }
}
