package com.pelmelin.core.utils

import android.view.Window
import android.view.WindowManager
import strings.WindowFlags

/**
 * FLAG_SECURE blocks screenshots and non-secure displays. false clears only this flag and leaves
 * other window flags as they are.
 */
internal fun Window.setSecureFlag(secure: Boolean) {
  if (secure) {
    WindowFlags.setFlags(this, WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

  } else {
    WindowFlags.clearFlags(this, WindowManager.LayoutParams.FLAG_SECURE)
  }
}
