/*
 * Shows a liveness prompt as either an instruction panel or an error panel, each built from an
 * avatar image plus title and description text inflated from one layout. Assigning instructions or
 * error fills in the matching texts, shows that panel, hides the other and sets the parent
 * background to suit. Both setters share shownAnimation, so the avatar is only reloaded when the
 * new drawable differs from the one on screen, whichever panel set it. A value of -1 in a text
 * field leaves that text unchanged, while -1 for the animation clears the image.
 */
package com.wellenix.mjcs.liveness.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.wellenix.mjcs.R
import strings.Q
import pl.droidsonroids.gif.GifImageView

class LivenessInstructionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Drawable id last applied to the avatar, or -1 for none.
     */
    private var shownAnimation = -1

    var instructions = Instructions()
        set(value) {
            // Compared with the animation on screen, which may have been set by the error views.
            val reAnimate = shownAnimation != value.animation
            field = value
            // setInstructions reads the property, so the field has to be assigned first.
            setInstructions(reAnimate)
        }

    var error = Instructions()
        set(value) {
            val reAnimate = shownAnimation != value.animation
            field = value
            setErrorInstructions(reAnimate)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_liveness_instructions, this)
    }

    fun setInstructionsVisibility(visibility: Int) {
        findViewById<TextView>(R.id.livenessInstructionsActionTitle).visibility = visibility
        findViewById<TextView>(R.id.livenessInstructionsActionDescription).visibility = visibility
        // Transparent while the instruction panel shows and white while it is hidden;
        // setErrorVisibility uses the inverse, so both calls in each setter agree on the colour.
        findViewById<LinearLayout>(R.id.livenessInstructionsParent).setBackgroundColor(if (visibility == VISIBLE) Color.TRANSPARENT else Color.WHITE)
    }

    fun setErrorVisibility(visibility: Int) {
        findViewById<TextView>(R.id.livenessErrorInstructionsActionRetry).visibility = visibility
        findViewById<TextView>(R.id.livenessErrorInstructionsActionTitle).visibility = visibility
        findViewById<TextView>(R.id.livenessErrorInstructionsActionDescription).visibility = visibility
        findViewById<LinearLayout>(R.id.livenessInstructionsParent).setBackgroundColor(if (visibility == VISIBLE) Color.WHITE else Color.TRANSPARENT)
    }

    private fun setInstructions(reAnimate: Boolean) {
        setAvatarInstructions(reAnimate = reAnimate)

        // -1 is the default, so an unset title keeps the text already shown.
        if (instructions.title != -1) {
            findViewById<TextView>(R.id.livenessInstructionsActionTitle).setText(instructions.title)
        }
        if (instructions.message != -1) {
            findViewById<TextView>(R.id.livenessInstructionsActionDescription).setText(instructions.message)
        }

        setInstructionsVisibility(View.VISIBLE)
        setErrorVisibility(View.GONE)
    }

    private fun setErrorInstructions(reAnimate: Boolean) {
        setAvatarInstructions(reAnimate, isError = true)

        if (error.title != -1) {
            findViewById<TextView>(R.id.livenessErrorInstructionsActionTitle).setText(error.title)
        }
        if (error.message != -1) {
            findViewById<TextView>(R.id.livenessErrorInstructionsActionDescription).setText(error.message)
        }
        // The retry text is a plain string and is always written, unlike the resource ids above.
        findViewById<TextView>(R.id.livenessErrorInstructionsActionRetry).text = error.repeatMessage

        setInstructionsVisibility(View.GONE)
        setErrorVisibility(View.VISIBLE)
    }

    private fun setAvatarInstructions(reAnimate: Boolean, isError: Boolean = false) {
        val instructions = if (isError) error else instructions
        // Example: showing an error with animation A while A is on screen gives reAnimate false,
        // so the image stays; an animation of -1 clears it with resource 0 whatever reAnimate
        // says.
        if (instructions.animation != -1) {
            if (reAnimate) findViewById<GifImageView>(R.id.livenessInstructionsAvatarImage).setImageResource(instructions.animation)
        } else {
            findViewById<GifImageView>(R.id.livenessInstructionsAvatarImage).setImageResource(0)
        }
        // Recorded even when nothing was reloaded, so the next setter compares against what is
        // displayed.
        shownAnimation = instructions.animation
    }

    data class Instructions(
        @DrawableRes val animation: Int = -1,
        @StringRes val title: Int = -1,
        @StringRes val message: Int = -1,
        val repeatMessage: String = Q.a(34498)
    )
}
