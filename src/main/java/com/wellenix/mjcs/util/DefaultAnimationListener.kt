package com.wellenix.mjcs.util

import android.animation.Animator

/**
 * Animator listener that runs [onEnd] when the animation ends; the other events do nothing.
 */
class DefaultAnimationListener(private val onEnd: () -> Unit = {}) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    // Runs on every end, and a cancelled animator also reports its end, so onEnd runs after a
    // cancel too.
    override fun onAnimationEnd(animation: Animator) = onEnd()

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
