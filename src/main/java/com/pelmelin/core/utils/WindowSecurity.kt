/*
 * Passes FLAG_SECURE to WindowHelper.a twice when secure is true and once when false, with the
 * window first.
 */
package com.pelmelin.core.utils

import android.view.Window
import android.view.WindowManager
import strings.WindowHelper

internal fun Window.setSecureFlag(secure: Boolean) {
  if (secure) {
    WindowHelper.a(this, WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

  } else {
    WindowHelper.a(this, WindowManager.LayoutParams.FLAG_SECURE)
  }
}
