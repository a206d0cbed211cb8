package com.wellenix.cameracontroller.view

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

private const val FADE_TIME = 500L

internal fun View.fadeAnimation(fromAlpha: Float, toAlpha: Float, duration: Long) {
    val animation: AlphaAnimation = AlphaAnimation(fromAlpha, toAlpha)
    animation.duration = duration
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // The view is made visible at the start only for a fade to full opacity; for any other
            // target it is hidden right away.
            this@fadeAnimation.visibility = if (toAlpha == 1F) View.VISIBLE else View.GONE
        }

        override fun onAnimationEnd(animation: Animation?) {
            // On end the view is GONE only for a target of exactly 0; any other target leaves it
            // VISIBLE.
            this@fadeAnimation.visibility = if (toAlpha == 0F) View.GONE else View.VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
    startAnimation(animation)
}

fun View.fadeOut(duration: Long = FADE_TIME) {
    // Both fades start from the view's current alpha property, not from the alpha of a running
    // animation.
    fadeAnimation(alpha, 0f, duration)
}

fun View.fadeIn(duration: Long = FADE_TIME) {
    fadeAnimation(alpha, 1f, duration)
}
