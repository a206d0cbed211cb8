/*
 * Looks up the NFC manager system service and returns its default adapter, or null when that
 * service is unavailable.
 */
package nl.galtatia.nfcjmrtd.utils

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import strings.StringDecoder

object NfcAdapterProvider {

    @JvmStatic
    fun getNfcAdapter(context: Context): NfcAdapter? {
        val nfcManager = context.getSystemService(StringDecoder.decode(25019)) as? NfcManager
        return nfcManager?.defaultAdapter
    }
}
