/*
 * Reads device facts from the Android platform for metadata reporting: build strings, NFC presence
 * as a 1/0 flag, the mobile network generation mapped from the telephony network type, and an app
 * identifier decoded by StringDecoder.
 */
package com.renvovo.idscan.bento.enterprice.metadata

import android.content.Context
import android.nfc.NfcAdapter
import android.os.Build
import android.telephony.TelephonyManager
import strings.StringDecoder

const val HAS_NFC_CAPABILITY = 1
const val HAS_NO_NFC_CAPABILITY = 0

fun getOSVersion(): String = Build.VERSION.RELEASE
fun getDeviceManufacturer(): String = Build.BRAND
fun getDeviceModel(): String = Build.MODEL

/**
 * NfcAdapter.getDefaultAdapter returns null on devices without NFC hardware, so the flag reflects
 * whether the hardware exists, not whether NFC is switched on.
 */
fun isNfcCapable(context: Context): Int {
    val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
    return if (nfcAdapter != null) HAS_NFC_CAPABILITY else HAS_NO_NFC_CAPABILITY
}

/**
 * Maps the raw network type to a generation. For example, NETWORK_TYPE_HSPAP falls in the 3G
 * branch and IWLAN counts as 4G, while any unlisted type, including unknown, yields NONE.
 */
fun getNetworkGeneration(context: Context): NetworkType {
    val telephonyManager =
        context.getSystemService(StringDecoder.decode(24840)) as TelephonyManager
    val networkType = telephonyManager.networkType
    return when (networkType) {
        TelephonyManager.NETWORK_TYPE_NR -> NetworkType._5G
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType._4G
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType._3G
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetworkType._2G
        else -> NetworkType.NONE
    }
}

fun getAppId(): String {
    return StringDecoder.decode(24836)
}
