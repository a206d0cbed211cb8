/*
 * Stops a Lottie animation, rewinds it to its first frame and detaches every animator listener.
 */
package com.wellenix.cameracontroller.view

import com.airbnb.lottie.LottieAnimationView

fun LottieAnimationView.resetAnimation() {
    pauseAnimation()
    cancelAnimation()
    clearAnimation()
    progress = 0.0f
    removeAllAnimatorListeners()
}
