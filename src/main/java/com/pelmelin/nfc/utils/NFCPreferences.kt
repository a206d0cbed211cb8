/*
 * Reads NFC settings from the app's default SharedPreferences, with fallbacks used when a key is
 * absent: both flags default to true, the retry count to 0 and the timeout to 30000.
 */
package com.pelmelin.nfc.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import strings.StringDecoder

class NFCPreferences(context: Context) {

    private val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun isAutoRetryEnabled(): Boolean =
        prefs.getBoolean(StringDecoder.decode(33252), true)

    fun isVibrationEnabled(): Boolean =
        prefs.getBoolean(StringDecoder.decode(33253), true)

    fun getRetryCount(): Int =
        prefs.getInt(StringDecoder.decode(33250), 0)

    fun getTimeoutMillis(): Int =
        prefs.getInt(StringDecoder.decode(33251), 30000)
}
