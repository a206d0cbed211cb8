/*
 * Keeps at most one AlertDialog per manager instance. showDialog hops to the UI thread and skips
 * finishing or destroyed activities. It then dismisses any previous dialog through hideDialog,
 * builds and shows a new one, and stores it. hideDialog and isDialogShowing read that stored
 * dialog.
 */
package com.pelmelin.core.utils

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.pelmelin.core.R

internal class ReadIDDialogManager {
  private var alertDialog: AlertDialog? = null

  fun showDialog(
    activity: Activity?,
    title: String?,
    message: String?,
    positiveButtonTextId: Int,
    positiveOnClickListener: DialogInterface.OnClickListener?,
    negativeButtonTextId: Int = 0,
    negativeOnClickListener: DialogInterface.OnClickListener? = null,
    neutralButtonTextId: Int = 0,
    neutralOnClickListener: DialogInterface.OnClickListener? = null,
    cancelable: Boolean = false,
    cancelOnClickListener: DialogInterface.OnCancelListener? = null,
  ) {
    // A null activity makes the whole call a no-op.
    activity?.runOnUiThread {
      if (!activity.isFinishing && !activity.isDestroyed) {
        hideDialog(activity)

        alertDialog = with(AlertDialog.Builder(activity, R.style.readid_dialog_theme)) {
          setTitle(title)
          setMessage(message)
          // A text id of 0 leaves that button out; the negative and neutral ones default to 0.
          if (positiveButtonTextId != 0) {
            setPositiveButton(positiveButtonTextId, positiveOnClickListener)
          }
          if (neutralButtonTextId != 0) {
            setNeutralButton(neutralButtonTextId, neutralOnClickListener)
          }
          if (negativeButtonTextId != 0) {
            setNegativeButton(negativeButtonTextId, negativeOnClickListener)
          }
          setCancelable(cancelable)
          if (cancelable) {
            setOnCancelListener(cancelOnClickListener)
          }

          show()
        }
      }
    }
  }

  /**
   * Should be only called from MainThread
   */
  fun hideDialog(activity: Activity?) {
    // The reference is cleared even when dismiss is skipped, so a dialog of a dead activity is
    // dropped without being touched.
    if (alertDialog?.isShowing == true && activity?.isDestroyed == false && !activity.isFinishing) {
      alertDialog?.dismiss()
    }
    alertDialog = null
  }

  /**
   * Should be only called from MainThread
   */
  fun isDialogShowing(): Boolean {
    return alertDialog?.isShowing == true
  }
}
