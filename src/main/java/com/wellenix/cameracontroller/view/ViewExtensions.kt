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
            // The view is made visible at the start only for a fade to full opacity; a fade out
            // keeps it shown until the end.
            if (toAlpha == 1F) this@fadeAnimation.visibility = View.VISIBLE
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
    // Fades start from the view's current alpha property, not from the alpha of a running
    // animation; a fade in on a hidden view starts from 0.
    fadeAnimation(alpha, 0f, duration)
}

fun View.fadeIn(duration: Long = FADE_TIME) {
    fadeAnimation(if (visibility == View.VISIBLE) alpha else 0f, 1f, duration)
}
