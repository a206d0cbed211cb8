package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.pelmelin.core.databinding.ReadidViewAnimationBinding

/**
 * An animation screen (readid_view_animation, vertical): a title, the animation and a text. The
 * animation is an [InstructionView] put in the place of the layout's image; it plays the set number
 * of times, then the listener is called.
 */
class AnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ReadidViewAnimationBinding.inflate(LayoutInflater.from(context), this)
    private var instructionView: InstructionView<*>? = null
    /**
     * -1 matches InstructionView's default: play until stopped.
     */
    private var playCount = -1
    private var listener: (() -> Unit)? = null

    fun setTitle(@StringRes titleId: Int) = binding.tvTitle.setTextOrHide(titleId)

    fun setText(@StringRes textId: Int) = binding.tvText.setTextOrHide(textId)

    fun setInstructionView(view: InstructionView<*>) {
        // Giving the same view again keeps it running instead of stopping and re-adding it.
        if (view === instructionView) return
        instructionView?.let {
            it.stop()
            removeView(it)
        }
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is first taken from any former parent, since addView rejects a view that has
        // one; it takes the image's slot and a copy of its layout params.
        addView(view, indexOfChild(binding.ivAnimation), LayoutParams(binding.ivAnimation.layoutParams as LayoutParams))
        // Hidden, not removed, so indexOfChild still finds the slot when the instruction view is
        // replaced later.
        binding.ivAnimation.visibility = View.GONE
        instructionView = view
    }

    /** How many times the animation plays before the listener is called; 0 or less: until stopped. */
    fun setPlayCount(playCount: Int) {
        this.playCount = playCount
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun startAnimation() {
        val view = instructionView ?: return
        // A running animation is not restarted, so play count and listener changes only apply from
        // the next start.
        if (view.isRunning) return
        view.playCount = playCount
        // The lambda reads listener when the play ends, so a later setListener still counts.
        view.onFinished = { listener?.invoke() }
        view.start()
    }

    fun stopAnimation() {
        instructionView?.stop()
    }

    private fun TextView.setTextOrHide(@StringRes textId: Int) {
        if (textId == 0) text = null else setText(textId)
        visibility = if (textId == 0) View.GONE else View.VISIBLE
    }
}
