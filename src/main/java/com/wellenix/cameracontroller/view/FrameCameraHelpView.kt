/*
 * Inflates a help screen with three Lottie animations (glare, blur and resolution), each with a
 * button that replays it. Setting animationState to anything but STOP attaches listeners and
 * starts glare. While auto-play is not complete, the listeners chain glare into blur and blur into
 * resolution, hiding each button while its animation runs and fading it back in afterwards. The
 * first end of the resolution animation marks auto-play complete, so later replays from the
 * buttons no longer chain. STOP resets all three animations, drops their listeners and hides the
 * buttons.
 */
package com.wellenix.cameracontroller.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.wellenix.cameracontroller.R

internal class FrameCameraHelpView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_help, this)
        // Through the listeners added by animationState, a replay fades its button out and then
        // back in.
        findViewById<Button>(R.id.glareAnimationButton).setOnClickListener {
            findViewById<LottieAnimationView>(R.id.glareAnimation).playAnimation()
        }

        findViewById<Button>(R.id.blurAnimationButton).setOnClickListener {
            findViewById<LottieAnimationView>(R.id.blurAnimation).playAnimation()
        }
        findViewById<Button>(R.id.resAnimationButton).setOnClickListener {
            findViewById<LottieAnimationView>(R.id.resAnimation).playAnimation()
        }
    }

    internal fun setHelpTitle(frontSide: Boolean) {
        // findViewById also matches the view it is called on, so this finds the view itself when
        // it carries the helpView id.
        findViewById<FrameCameraHelpView>(R.id.helpView)
            .findViewById<TextView>(R.id.helpTitleText)
            .setText(if (frontSide) R.string.MJCS_help_text_title else R.string.MJCS_help_text_back_title)
    }

    /**
     * While false, each animation that ends starts the next one in the chain; STOP sets it back to
     * false.
     */
    internal var animationAutoPlayComplete = false

    /**
     * The listeners are added before glare plays, so glare's start already hides its button.
     */
    internal var animationState = HelpAnimationState.CONTINUOUS
        set(value) {
            field = value
            // resetAnimation also removes all animator listeners, which stops the chain; the next
            // non-STOP value adds them again.
            if (value == HelpAnimationState.STOP) {
                animationAutoPlayComplete = false
                findViewById<LottieAnimationView>(R.id.glareAnimation).resetAnimation()
                findViewById<LottieAnimationView>(R.id.blurAnimation).resetAnimation()
                findViewById<LottieAnimationView>(R.id.resAnimation).resetAnimation()
                findViewById<Button>(R.id.glareAnimationButton).visibility = View.GONE
                findViewById<Button>(R.id.blurAnimationButton).visibility = View.GONE
                findViewById<Button>(R.id.resAnimationButton).visibility = View.GONE
            } else {
                addAnimationListeners()
                findViewById<LottieAnimationView>(R.id.glareAnimation).playAnimation()
            }
        }

    private fun addAnimationListeners() {
        findViewById<LottieAnimationView>(R.id.glareAnimation).addAnimatorListener(glareAnimationListener)
        findViewById<LottieAnimationView>(R.id.blurAnimation).addAnimatorListener(blurAnimationListener)
        findViewById<LottieAnimationView>(R.id.resAnimation).addAnimatorListener(resAnimationListener)
    }

    private val glareAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            findViewById<Button>(R.id.glareAnimationButton).fadeOut()
        }

        // Blur starts only if it is not already running, for example after its button was pressed,
        // and auto-play is still in progress.
        override fun onAnimationEnd(animation: Animator?) {
            findViewById<Button>(R.id.glareAnimationButton).fadeIn()
            if (!findViewById<LottieAnimationView>(R.id.blurAnimation).isAnimating && !animationAutoPlayComplete) {
                findViewById<LottieAnimationView>(R.id.blurAnimation).playAnimation()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }
    }

    private val blurAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            findViewById<Button>(R.id.blurAnimationButton).fadeOut()
        }

        override fun onAnimationEnd(animation: Animator?) {
            findViewById<Button>(R.id.blurAnimationButton).fadeIn()
            // Resolution starts only when neither it nor glare is running, so blur ending during a
            // glare replay does not start it.
            if (!findViewById<LottieAnimationView>(R.id.resAnimation).isAnimating
                && !findViewById<LottieAnimationView>(R.id.glareAnimation).isAnimating
                && !animationAutoPlayComplete
            ) {
                findViewById<LottieAnimationView>(R.id.resAnimation).playAnimation()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationRepeat(animation: Animator?) {

        }
    }

    private val resAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            findViewById<Button>(R.id.resAnimationButton).fadeOut()
        }

        override fun onAnimationEnd(animation: Animator?) {
            // The first end in a run shows the button, which is GONE after STOP, and completes
            // auto-play; later ends only fade the button in.
            if (!animationAutoPlayComplete) {
                findViewById<Button>(R.id.resAnimationButton).visibility = View.VISIBLE
                findViewById<Button>(R.id.resAnimationButton).fadeIn()
                animationAutoPlayComplete = true
            }
            findViewById<Button>(R.id.resAnimationButton).fadeIn()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationRepeat(animation: Animator?) {

        }
    }
}
