/*
 * Contract for the camera frame's UI, covering the manual-capture switches, the help screen, the
 * ID animation, and reactions to frame, help and smart-capture state changes.
 */
package com.wellenix.cameracontroller

import android.animation.Animator
import android.view.View

import com.wellenix.cameracontroller.view.FrameViewState

interface CameraFrameInteraction {

    fun setManualCaptureStateChangeAction(action: (isChecked: Boolean) -> Unit)
    fun setIdAnimationListener(listener: Animator.AnimatorListener)

    fun setHelpManualCaptureSwitchVisibility(visible: Boolean, enabled: Boolean? = null)
    fun setCameraManualCaptureSwitchVisibility(visible: Boolean, enabled: Boolean? = null)

    fun onHelpScreenStateChange(showFront: Boolean)
    fun onHelpStateChange(active: Boolean)

    fun showIdAnimation()
    fun hideHelpScreen()
    fun isHelpScreenShowing(): Boolean

    /**
     * bannerView has a default but comes before frameViewState, so callers must pass
     * frameViewState by name to leave bannerView out.
     */
    fun onStateChange(bannerView: View? = null, frameViewState: FrameViewState)

    fun onSmartCaptureStateChange(active: Boolean)
}
