/*
 * Wraps a private SharedPreferences file with Kotlin operator syntax, so callers can write
 * prefs[key] = value and read prefs[key] with the type taken from the call site. Writes choose a
 * put method from the value's runtime type, and each write runs through its own editor that is
 * applied asynchronously. Reads choose a getter from the reified type argument. Both reject any
 * type other than String, Int, Boolean, Float and Long with UnsupportedOperationException.
 */
package com.wellenix.mjcs.util

import android.content.Context
import android.content.SharedPreferences
import strings.StringDecoder

object PreferenceHelper {

    fun defaultPrefs(context: Context): SharedPreferences
        = context.getSharedPreferences(StringDecoder.decode(31388), Context.MODE_PRIVATE)

    /**
     * Each call opens a fresh editor, runs the block on it and applies it, so every set is saved
     * on its own asynchronously.
     */
    private inline fun SharedPreferences.edit(operation: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }

    operator fun SharedPreferences.set(key: String, value: Any?) {
        // Because `is String?` also matches null, prefs[key] = null goes to putString(key, null),
        // which SharedPreferences treats as removing the key.
        when (value) {
            is String? -> edit { putString(key, value) }
            is Int -> edit { putInt(key, value) }
            is Boolean -> edit { putBoolean(key, value) }
            is Float -> edit { putFloat(key, value) }
            is Long -> edit { putLong(key, value) }
            else -> throw UnsupportedOperationException(StringDecoder.decode(31398))
        }
    }

    /**
     * A missing or wrong-typed default makes Int, Float and Long fall back to -1 and Boolean to
     * false. For example, get<Int>("k") on an absent key returns -1, not null, while get<String>
     * returns null.
     */
    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
        return when (T::class) {
            String::class -> getString(key, defaultValue as? String) as T?
            Int::class -> getInt(key, defaultValue as? Int ?: -1) as T?
            Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T?
            Float::class -> getFloat(key, defaultValue as? Float ?: -1f) as T?
            Long::class -> getLong(key, defaultValue as? Long ?: -1) as T?
            else -> throw UnsupportedOperationException(StringDecoder.decode(31394))
        }
    }
}
