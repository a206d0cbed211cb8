package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import com.pelmelin.core.databinding.ReadidViewInstructionBinding
import com.pelmelin.core.viewmodels.AnimationViewData

/**
 * Pause between two plays of the instruction.
 */
private const val REPEAT_DELAY_MILLIS = 1000L

/**
 * An animated instruction (readid_view_instruction): a top tip, a canvas with the animated objects
 * and a bottom tip. Subclasses add the objects and fill [instruction] in [initAnimation]; [start]
 * plays it from the objects' initial state, again and again until [stop] or until it has played
 * [playCount] times.
 */
abstract class InstructionView<T : AnimationViewData>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = ReadidViewInstructionBinding.inflate(LayoutInflater.from(context), this)
    private val animatableObjects = mutableListOf<AnimatableObject>()
    /**
     * Plays finished since the last start.
     */
    private var plays = 0

    internal var isRunning = false
        private set

    /** How many times [start] plays the instruction; 0 or less plays it until [stop]. */
    internal var playCount = -1

    /** Called when the instruction has played [playCount] times. */
    internal var onFinished: (() -> Unit)? = null

    /** The steps of one run of the instruction; [initAnimation] starts a new, empty one. */
    protected var instruction = AnimatorSet()
        private set

    open fun initAnimation(animationViewData: T) {
        // Stopping first cancels the old set and resets the objects before they are dropped.
        stop()
        animatableObjects.clear()
        binding.instructionCanvas.removeAllViews()
        // Each set gets its own RepeatListener; subclasses add their steps to this set after
        // calling super.
        instruction = AnimatorSet().apply { addListener(RepeatListener()) }
    }

    open fun start() {
        isRunning = true
        // Restarting counts plays from zero again.
        plays = 0
        playFromStart()
    }

    open fun stop() {
        // Cleared before cancel: the cancel also ends the set, and onAnimationEnd must see the
        // view as stopped.
        isRunning = false
        instruction.cancel()
        animatableObjects.forEach { it.reset() }
    }

    fun setTopTip(@StringRes tipId: Int) {
        if (tipId == 0) binding.tvTopTip.text = null else binding.tvTopTip.setText(tipId)
    }

    fun setBottomTip(@StringRes tipId: Int) {
        if (tipId == 0) binding.tvBottomTip.text = null else binding.tvBottomTip.setText(tipId)
    }

    internal fun addAnimatableObject(animatableObject: AnimatableObject) {
        animatableObjects.add(animatableObject)
        binding.instructionCanvas.addView(
            animatableObject,
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_IN_PARENT)
            }
        )
    }

    private fun playFromStart() {
        // Every run starts from the objects' initial state.
        animatableObjects.forEach { it.reset() }
        // An instruction without steps has nothing to play (and would end at once, over and over).
        if (instruction.childAnimations.isNotEmpty()) instruction.start()
    }

    /**
     * The objects are sized to the canvas: once the canvas is measured, each object gets its size,
     * then the children are measured again with it (objects ignore a size they already have).
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val canvas = binding.instructionCanvas
        animatableObjects.forEach { it.setInstructionCanvasSize(canvas.measuredWidth, canvas.measuredHeight) }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private inner class RepeatListener : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            // The same listener serves every run, so the flag is reset at each start.
            cancelled = false
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            // A cancel also delivers onAnimationEnd; ignoring it keeps a stop from counting as a
            // play.
            if (cancelled || !isRunning) return
            plays++
            if (playCount > 0 && plays >= playCount) {
                // Cleared before onFinished, so the callback may start the instruction again.
                isRunning = false
                onFinished?.invoke()
            } else {
                // A short pause before the next play (animations that are switched off end at once).
                postDelayed({ if (isRunning) playFromStart() }, REPEAT_DELAY_MILLIS)
            }
        }
    }
}
