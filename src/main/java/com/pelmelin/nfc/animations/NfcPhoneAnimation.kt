/*
 * Draws an animated phone for NFC instructions, stacking two glow bars, a sound icon and a
 * checkmark over the base phone image and offering separate animators that callers chain into one
 * timeline. The constructor adds the overlays, init colours the glows, onMeasure sizes them from
 * the phone image, and reset returns every overlay to hidden with its start scale. setFlipped and
 * setNfcLocation configure the phone, the flip only taking hold at the next reset. The build
 * methods only switch overlay visibility and transforms while their animators run.
 */
package com.pelmelin.nfc.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.animations.TouchPointLocation
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.nfc.R

internal class NfcPhoneAnimation(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatablePhone(context, attrs, defStyleAttr) {

    private val soundIcon: AppCompatImageView
    private val checkmarkIcon: AppCompatImageView
    private val glowTop: View
    private val glowBottom: View
    /**
     * Read only by reset; setFlipped sets it and nothing here clears it.
     */
    private var flipped: Boolean = false

    init {
        soundIcon = createImageViewWithSharedLayoutParams().apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.readid_svg_sound)
        }

        checkmarkIcon = createImageViewWithSharedLayoutParams().apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.readid_svg_checkmark)
        }

        glowTop = View(context).apply {
            layoutParams = createCenteredLayoutParams()
        }

        glowBottom = View(context).apply {
            layoutParams = createCenteredLayoutParams()
            alpha = 0.6f
        }

        setInitialFrontImageResource(R.drawable.readid_svg_phone_front)
        setInitialBackImageResource(R.drawable.readid_svg_phone_back)
        // Added in this order, so later children draw over earlier ones where elevations are
        // equal; reset lifts glowTop and checkmarkIcon above glowBottom by elevation.
        contentView.addView(glowTop)
        contentView.addView(glowBottom)
        contentView.addView(soundIcon)
        contentView.addView(checkmarkIcon)
    }

    override fun init(uiResources: UIResources) {
        super.init(uiResources)

        val color = uiResources.get(context, UIResources.ReadIDColor.LOADING_COLOR)

        glowTop.setBackgroundColor(color)
        glowBottom.setBackgroundColor(color)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Glows are 75% of the phone image wide and 2% of it high; a 400 by 800 image gives 300 by
        // 16 pixels. Until this runs they keep MATCH_PARENT from createCenteredLayoutParams.
        val defaultWidth: Int = (mainImageWidth * 0.75f).toInt()
        val defaultHeight: Int = (mainImageHeight * 0.02f).toInt()

        glowTop.layoutParams.width = defaultWidth
        glowTop.layoutParams.height = defaultHeight

        glowBottom.layoutParams.width = defaultWidth
        glowBottom.layoutParams.height = defaultHeight
    }

    override fun reset() {
        super.reset()

        glowTop.translationX = 0.0f
        // scaleX 0 collapses the bar so buildMoveAnimation can grow it to full width; scaleY 2
        // doubles its height.
        glowTop.scaleX = 0.0f
        glowTop.scaleY = 2.0f
        glowTop.visibility = View.INVISIBLE
        glowTop.elevation = 2.0f

        glowBottom.visibility = View.INVISIBLE
        glowBottom.scaleY = 2.0f
        glowBottom.elevation = 1.0f

        soundIcon.visibility = View.INVISIBLE
        soundIcon.scaleX = 0.5f
        soundIcon.scaleY = 0.5f
        // Parks the sound icon one phone image width to the right, at the touch point's height.
        soundIcon.translationX = mainImageWidth
        soundIcon.translationY = touchPoint.translationY

        checkmarkIcon.elevation = 2.0f
        checkmarkIcon.visibility = View.INVISIBLE
        checkmarkIcon.scaleX = 0.35f
        checkmarkIcon.scaleY = 0.35f

        // Turning the content 180 degrees about Y shows the back, and the front image is pushed
        // below the touch point by elevation.
        if(flipped) {
            contentView.rotationY = 180.0f
            frontImage.elevation = -1.0f
            touchPoint.elevation = 1.0f
        }
    }

    fun setNfcLocation(deviceNfcLocation : DeviceNFCLocation) {
        setTouchPointLocation(object : TouchPointLocation {
            // Horizontal offset as a fraction of the phone: +0.2 for back left locations, -0.2 for
            // back right locations and FRONT_TOP_LEFT, 0 for middle ones and anything else.
            override fun getOffsetXPercentage() = when (deviceNfcLocation) {
                DeviceNFCLocation.BACK_TOP_LEFT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_BOTTOM_LEFT -> 0.2f
                DeviceNFCLocation.BACK_TOP_RIGHT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT,
                DeviceNFCLocation.BACK_MIDDLE_RIGHT,
                DeviceNFCLocation.BACK_BOTTOM_RIGHT,
                DeviceNFCLocation.FRONT_TOP_LEFT -> -0.2f
                else -> 0.0f
            }


            // Vertical offset: -0.43 for top locations including FRONT_TOP_LEFT, -0.325 above
            // middle, 0.30 at the bottom, else 0; BACK_BOTTOM_LEFT thus maps to (0.2, 0.30) and
            // BACK_TOP_MIDDLE to (0.0, -0.43).
            override fun getOffsetYPercentage() = when (deviceNfcLocation) {
                DeviceNFCLocation.BACK_TOP_LEFT,
                DeviceNFCLocation.BACK_TOP_RIGHT,
                DeviceNFCLocation.FRONT_TOP_LEFT,
                DeviceNFCLocation.BACK_TOP_MIDDLE-> -0.43f
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE -> -0.325f
                DeviceNFCLocation.BACK_BOTTOM_LEFT,
                DeviceNFCLocation.BACK_BOTTOM_RIGHT,
                DeviceNFCLocation.BACK_BOTTOM_MIDDLE -> 0.30f
                else -> 0.0f
            }
        })
    }

    /**
     * Only records the flag; the phone turns to its back when reset next runs.
     */
    fun setFlipped() {
        flipped = true
    }

    fun buildMoveAnimation() : Animator {
        // Its start values are replaced when the set starts, because the glow width is only known
        // after onMeasure.
        val glowTopTranslation = ObjectAnimator.ofFloat(glowTop, View.TRANSLATION_X, 0.0f).apply {
            startDelay = 1
        }

        return AnimatorSet().apply {
            interpolator = LinearInterpolator()
            // Scale and slide run together at a linear pace; with a 300 pixel glow the bar moves
            // from -150 to 0 while scaleX grows from 0 to 1.
            playTogether(
                ObjectAnimator.ofFloat(glowTop, View.SCALE_X, 0.0f, 1.0f),
                glowTopTranslation
            )

            addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Slide in from half the glow width to the left
                    glowTopTranslation.setFloatValues(-0.5f * (glowTop.layoutParams.width), 0.0f)

                    glowTop.visibility = View.VISIBLE
                    glowBottom.visibility = View.VISIBLE
                }
                // Glows are visible only while the move runs; end and cancel both hide them.
                override fun onAnimationEnd(animation: Animator) {
                    glowTop.visibility = View.INVISIBLE
                    glowBottom.visibility = View.INVISIBLE
                }
                override fun onAnimationCancel(animation: Animator) {
                    glowTop.visibility = View.INVISIBLE
                    glowBottom.visibility = View.INVISIBLE
                }
            })
        }
    }

    fun buildSoundAnimation() : AnimatorSet {
        return AnimatorSet().apply {
            // A ValueAnimator used as a timer: the sound icon shows for whatever duration the
            // caller sets on this set.
            play(ValueAnimator.ofInt(1))
            addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    soundIcon.visibility = VISIBLE
                }
                override fun onAnimationEnd(animation: Animator) {
                    soundIcon.visibility = INVISIBLE
                }
                override fun onAnimationCancel(animation: Animator) {
                    soundIcon.visibility = INVISIBLE
                }
            })
        }
    }

    fun buildCheckmarkAnimation() : AnimatorSet {
        return AnimatorSet().apply {
            // Nothing here hides the checkmark again, so it stays visible after this animation
            // ends until reset.
            play(
                    ValueAnimator.ofInt(0).apply {
                        addUpdateListener { v: ValueAnimator -> updateCheckmarkVisibility(v)}
                    })
        }
    }

    private fun createCenteredLayoutParams(): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        return params
    }

    private fun updateCheckmarkVisibility(valueAnimator: ValueAnimator) {
        // Update callbacks show the checkmark only while the animator is running.
        if(valueAnimator.isRunning) {
            checkmarkIcon.visibility = VISIBLE
        }
    }
}
