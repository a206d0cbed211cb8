package com.wellenix.mjcs.util

import android.app.Activity
import android.app.ProgressDialog
import androidx.fragment.app.Fragment

/**
 * A dialog may be shown for an activity that is neither finishing nor destroyed.
 */
fun isSafeToShow(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

/**
 * A fragment can show a dialog while it is added to such an activity.
 */
val Fragment.isSafeToShow: Boolean
    get() = isAdded && activity?.let { isSafeToShow(it) } == true

/**
 * False while the activity is finishing or destroyed, even if the dialog still reports that it is
 * showing.
 */
fun isProgressDialogVisible(activity: Activity, progressDialog: ProgressDialog?): Boolean =
    isSafeToShow(activity) && progressDialog?.isShowing == true
