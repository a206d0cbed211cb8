/*
 * Extension helpers for running work on the main looper, fading views in steps, hiding system bars
 * and reacting when a help view is shown or hidden. Fades run on a background thread that sleeps
 * between steps and posts each alpha change back through runOnUi.
 */
package com.wellenix.mjcs.util

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.wellenix.cameracontroller.CameraFragment
import com.wellenix.mjcs.R

private const val FADE_INCREMENT = 0.0

fun View.runOnUi(block: () -> Unit) {
  Handler(context.mainLooper).post { block() }
}

fun View.invokeDelay(block: () -> Unit, delay: Long) {
  Handler(context.mainLooper).postDelayed({ block() }, delay)
}

fun View.fadeOut(delay: Long = 300L) {
  // Pause between alpha steps of 0.01
  val stepDelay = (delay * 0.01).toLong()

  // With the default 300 ms, stepDelay is 3 ms, so the hundred 0.01 steps take roughly 300 ms; a
  // delay under 100 truncates stepDelay to 0 and the steps run without pausing.
  Thread {
      while (alpha > 0f) {
        runOnUi { alpha -= 0.01f }
        Thread.sleep(stepDelay)
      }
      // INVISIBLE, not GONE, so the faded view keeps its layout space.
      runOnUi { visibility = View.INVISIBLE }
    }
    .start()
}

fun View.fadeIn(delay: Long = 300L) {
  // Pause between alpha steps of 0.01
  val stepDelay = (delay * 0.01).toLong()

  Thread {
      while (alpha < 1f) {
        runOnUi { alpha += 0.01f }
        Thread.sleep(stepDelay)
      }
      runOnUi { visibility = View.VISIBLE }
    }
    .start()
}

fun Activity.enableFullScreenMode() {
  window.enableFullScreenMode()
}

fun Window.enableFullScreenMode() {
  val controller = WindowCompat.getInsetsController(this, decorView) ?: return
  // Hidden bars reappear briefly on a swipe instead of staying shown.
  controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
  controller.hide(WindowInsetsCompat.Type.systemBars())
}

fun Activity.disableFullScreenMode() {
  val controller = WindowCompat.getInsetsController(window, window.decorView) ?: return
  controller.show(WindowInsetsCompat.Type.systemBars())
}

fun CameraFragment.setHelpListener(
    isFrameProcessing: Boolean,
    cancelSmartCapture: () -> Unit,
    hideErrors: () -> Unit,
) {
  val fragment = this
  val helpView = fragment.view?.findViewById<View>(R.id.helpView)
  // Assumes any non-null context is an Activity.
  val activity = if (fragment.context != null) fragment.context as Activity else null
  val window = activity?.window

  helpView?.viewTreeObserver?.addOnGlobalLayoutListener {
    // The tag holds the last handled visibility, so each change is handled once
    if (helpView.tag != helpView.visibility) {
      // Showing help pauses the frame feed and the capture and gives the bars a light appearance;
      // hiding it restores full screen, clears errors and resumes the feed only if
      // isFrameProcessing.
      if (helpView.visibility == View.VISIBLE) {
        fragment.isFrameFeedEnabled = false
        cancelSmartCapture()
        window?.let {
          val controller = WindowCompat.getInsetsController(it, it.decorView) ?: return@let
          controller.isAppearanceLightNavigationBars = true
          controller.isAppearanceLightStatusBars = true
        }
      } else {
        activity?.enableFullScreenMode()
        hideErrors()
        fragment.isFrameFeedEnabled = isFrameProcessing
      }
      helpView.tag = helpView.visibility
    }
  }
}
