/*
 * A compound view that inflates the error layout into itself and fills its title, description,
 * static image and Lottie animation from an ImageQualityErrorViewDetails, each field holding a
 * resource id.
 */
package com.wellenix.mjcs.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.wellenix.mjcs.R
import com.wellenix.mjcs.util.ImageQualityErrorViewDetails

class SmartCaptureErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_smart_capture_error, this)
    }

    /**
     * A null argument leaves every view as it was, so the previous error stays on screen.
     */
    fun setErrorViews(errorViewDetails: ImageQualityErrorViewDetails?) {

        if (errorViewDetails != null) {
            findViewById<AppCompatTextView>(R.id.smartCaptureErrorTitleTextView).setText(errorViewDetails.titleRes)
            findViewById<AppCompatTextView>(R.id.smartCaptureErrorDescriptionTextView).setText(errorViewDetails.descriptionRes)
            findViewById<ImageView>(R.id.smartCaptureErrorImage).setImageResource(errorViewDetails.errorImageRes)
            findViewById<LottieAnimationView>(R.id.lottieSmartCaptureErrorAnimation).setAnimation(errorViewDetails.errorAnimationRes)
        }
    }
}
