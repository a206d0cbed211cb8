/*
 * Wraps android.util.Log so that debug, info and warning output appears only when the current flow
 * enables debugging. Errors are always printed, and verbose calls print nothing.
 */
package com.pelmelin.core.utils

import android.util.Log
import com.pelmelin.core.ReadIDData
import kotlin.jvm.JvmStatic
import strings.Q

object LogUtils {

    /**
     * A null flow, or an IllegalStateException from ReadIDData.getFlow(), counts as debugging off,
     * so a log call never throws from this check.
     */
    private fun isDebugEnabled(): Boolean {
        return try {
            ReadIDData.getFlow()?.isDebugEnabled == true
        } catch (e: IllegalStateException) {
            false
        }
    }

    fun v(tag: String?, msg: String?) {
    }

    fun d(tag: String?, msg: String?) {
        if (isDebugEnabled()) Log.d(tag, msg ?: Q.a(12588))
    }

    /**
     * Makes e callable from Java as a static method; a null message is replaced with fixed text
     * before logging.
     */
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: Q.a(12587))
    }

    fun i(tag: String?, msg: String?) {
        if (isDebugEnabled()) Log.i(tag, msg ?: Q.a(12589))
    }

    fun w(tag: String?, msg: String?) {
        if (isDebugEnabled()) Log.w(tag, msg ?: Q.a(12590))
    }

    fun v(tag: String?, msg: String?, tr: Throwable?) {
    }

    fun d(tag: String?, msg: String?, tr: Throwable?) {
        if (isDebugEnabled()) Log.d(tag, msg, tr)
    }

    fun e(tag: String?, msg: String?, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }

    fun i(tag: String?, msg: String?, tr: Throwable?) {
        if (isDebugEnabled()) Log.i(tag, msg, tr)
    }

    fun w(tag: String?, msg: String?, tr: Throwable?) {
        if (isDebugEnabled()) Log.w(tag, msg, tr)
    }
}
