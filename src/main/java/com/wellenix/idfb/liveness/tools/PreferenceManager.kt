/*
 * Stores and reads the installed liveness model version in a private SharedPreferences file.
 * initSharedPref must run before either accessor, or the lateinit field throws
 * UninitializedPropertyAccessException.
 */
package com.wellenix.idfb.liveness.tools

import android.content.Context
import android.content.SharedPreferences
import strings.Q

object PreferenceManager {

    init {
        Q.a(PreferenceManager::class.java, 1352)
    }

    @JvmField
    val NONE: String? = null

    private lateinit var sharedPreferences: SharedPreferences

    fun initSharedPref(context: Context) {
        sharedPreferences = context.getSharedPreferences(Q.a(17700), Context.MODE_PRIVATE)
    }

    fun getLivenessInstalledModelVersion(): String {
        val pref = sharedPreferences
        val key = Q.a(17697)
        val defaultVersion = Q.a(17698)
        // The elvis fallback means callers never receive null.
        return pref.getString(key, defaultVersion) ?: defaultVersion
    }

    fun putLivenessInstalledModelVersion(version: String) {
        val pref = sharedPreferences
        val editor = pref.edit()
        editor.putString(Q.a(17704), version)
        // apply writes to disk asynchronously, but the next read in this process already sees the
        // new value.
        editor.apply()
    }
}
