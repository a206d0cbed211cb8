package nl.galtatia.nfcjmrtd.utils

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import strings.StringDecoder

object NfcAdapterProvider {

    fun Context.getNfcAdapter(): NfcAdapter? {
        // A safe cast keeps a missing or unexpected service from throwing; callers get null
        // instead.
        val nfcManager = getSystemService(StringDecoder.decode(25019)) as? NfcManager
        return nfcManager?.defaultAdapter
    }
}
