package com.wellenix.cameracontroller.view

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.wellenix.cameracontroller.CameraFrameInteraction
import com.wellenix.cameracontroller.R

/**
 * The ID animation plays the whole of camera_animation, frames 0 to 30.
 */
private const val MIN_FRAME = 0
private const val MAX_FRAME = 30

/**
 * Overlay of the camera preview: the document frame, its state banner, the ID animation, the
 * manual capture switch and the help screen. Its children are declared in fragment_camera.
 */
class FrameCameraView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CameraFrameInteraction {

    private var manualCaptureStateChangeAction: ((Boolean) -> Unit)? = null
    private var autoCaptureStateChanged: ((Boolean) -> Unit)? = null
    private var idAnimationListener: Animator.AnimatorListener? = null

    private val idAnimation get() = findViewById<LottieAnimationView>(R.id.idAnimation)
    private val helpView get() = findViewById<FrameCameraHelpView>(R.id.helpView)
    private val cameraSwitch get() = findViewById<SilentSwitch>(R.id.cameraManualCaptureSwitch)
    private val helpSwitch get() = helpView.findViewById<SilentSwitch>(R.id.helpManualCaptureSwitch)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Either switch turns manual capture on or off; the other one follows without notifying.
        cameraSwitch.setOnCheckedChangeListener { _, isChecked ->
            helpSwitch.setQuietCheck(isChecked)
            manualCaptureStateChangeAction?.invoke(isChecked)
        }
        helpSwitch.setOnCheckedChangeListener { _, isChecked ->
            cameraSwitch.setQuietCheck(isChecked)
            manualCaptureStateChangeAction?.invoke(isChecked)
        }
        idAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                idAnimation.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        onStateChange(null, FrameViewState.DEFAULT)
    }

    /**
     * Hears whether automatic capture is on, each time it changes.
     */
    fun setOnAutoCaptureStateChanged(listener: (Boolean) -> Unit) {
        autoCaptureStateChanged = listener
    }

    override fun setManualCaptureStateChangeAction(action: (isChecked: Boolean) -> Unit) {
        manualCaptureStateChangeAction = action
    }

    /**
     * Replaces the listener set before; the view's own one, which hides the animation, stays.
     */
    override fun setIdAnimationListener(listener: Animator.AnimatorListener) {
        idAnimationListener?.let { idAnimation.removeAnimatorListener(it) }
        idAnimationListener = listener
        idAnimation.addAnimatorListener(listener)
    }

    override fun setHelpManualCaptureSwitchVisibility(visible: Boolean, enabled: Boolean?) {
        setSwitchVisibility(helpSwitch, visible, enabled)
    }

    override fun setCameraManualCaptureSwitchVisibility(visible: Boolean, enabled: Boolean?) {
        setSwitchVisibility(cameraSwitch, visible, enabled)
    }

    /**
     * A null [enabled] keeps the switch's state; a value sets it without notifying.
     */
    private fun setSwitchVisibility(switch: SilentSwitch, visible: Boolean, enabled: Boolean?) {
        switch.visibility = if (visible) View.VISIBLE else View.GONE
        enabled?.let { switch.setQuietCheck(it) }
    }

    override fun onHelpScreenStateChange(showFront: Boolean) {
        helpView.setHelpTitle(showFront)
    }

    override fun onHelpStateChange(active: Boolean) {
        if (active) {
            helpView.visibility = View.VISIBLE
            helpView.animationState = HelpAnimationState.CONTINUOUS
        } else {
            hideHelpScreen()
        }
    }

    override fun showIdAnimation() {
        idAnimation.setMinAndMaxFrame(MIN_FRAME, MAX_FRAME)
        idAnimation.visibility = View.VISIBLE
        idAnimation.playAnimation()
    }

    override fun hideHelpScreen() {
        helpView.animationState = HelpAnimationState.STOP
        helpView.visibility = View.GONE
    }

    override fun isHelpScreenShowing(): Boolean = helpView.visibility == View.VISIBLE

    /**
     * Shows [bannerView] (or none) over the frame and colours the frame by [frameViewState].
     */
    override fun onStateChange(bannerView: View?, frameViewState: FrameViewState) {
        val banner = findViewById<FrameLayout>(R.id.bannerContainerView)
        banner.removeAllViews()
        bannerView?.let { banner.addView(it) }
        val color = when (frameViewState) {
            FrameViewState.SUCCESS -> Color.GREEN
            FrameViewState.ERROR -> Color.RED
            FrameViewState.DEFAULT -> Color.WHITE
        }
        (findViewById<View>(R.id.idCameraFrame).background?.mutate() as? GradientDrawable)
            ?.setStroke((3 * resources.displayMetrics.density).toInt(), color)
    }

    override fun onSmartCaptureStateChange(active: Boolean) {
        autoCaptureStateChanged?.invoke(active)
    }
}
