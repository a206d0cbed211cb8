package com.wellenix.mjcs.liveness.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.wellenix.mjcs.R
import com.wellenix.mjcs.liveness.internal.ActionEvent

/**
 * The liveness overlay over the camera: face outline with the progress, the current instruction,
 * the start button of the intro and the cancel button of the running test.
 */
class LivenessView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the progress animation; the completion and progress listeners set through this view go
     * to it.
     */
    private val faceOutline = LivenessFaceOutlineView(context)
    private val instructionsView = LivenessInstructionsView(context)
    private val startButton = Button(context).apply { setText(R.string.MJCS_liveness_start) }
    private val cancelButton = Button(context).apply { setText(R.string.MJCS_progress_action_cancel) }
    /**
     * Shown by reset and also used as the error content by setError.
     */
    private val introInstructions = LivenessInstructionsView.Instructions(
        animation = R.drawable.face_still,
        title = R.string.MJCS_action_liveness_front
    )

    val isFaceOutlineAnimating: Boolean
        get() = faceOutline.isAnimating

    init {
        addView(faceOutline, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(instructionsView)
            addView(startButton)
            addView(cancelButton)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // Runs after the views are added, so the view starts in the intro state: start button
        // shown, cancel hidden.
        reset()
    }

    /**
     * Back to the intro: no progress, start button shown, cancel hidden.
     */
    fun reset() {
        faceOutline.reset()
        instructionsView.instructions = introInstructions
        startButton.visibility = VISIBLE
        cancelButton.visibility = GONE
    }

    fun setProgressCompletionListener(listener: () -> Unit) {
        faceOutline.completionListener = listener
    }

    fun setCancelClickedListener(listener: () -> Unit) {
        cancelButton.setOnClickListener { listener() }
    }

    fun setProceedClickedListener(listener: () -> Unit) {
        startButton.setOnClickListener { listener() }
    }

    fun setProgressListener(listener: (angle: Float, isAnimating: Boolean) -> Unit) {
        faceOutline.progressListener = listener
    }

    /**
     * Only hides the start button; the intro instructions stay until setLivenessAction replaces
     * them.
     */
    fun hideLivenessIntroView() {
        startButton.visibility = GONE
    }

    fun showCancelLivenessButton() {
        cancelButton.visibility = VISIBLE
    }

    fun setLivenessAction(actionEvent: ActionEvent) {
        // 0 means the event has no animation or message of its own.
        instructionsView.instructions = LivenessInstructionsView.Instructions(
            animation = actionEvent.actionAnimationId.takeIf { it != 0 } ?: -1,
            title = actionEvent.actionMessageId.takeIf { it != 0 } ?: -1
        )
    }

    fun setStartButtonEnabled(enabled: Boolean) {
        startButton.isEnabled = enabled
    }

    fun setError() {
        faceOutline.setColor(Color.RED)
        instructionsView.error = introInstructions
    }

    fun focusOnFace() {
        faceOutline.setColor(Color.GREEN)
    }

    fun hideError() {
        faceOutline.setColor(Color.WHITE)
        // Assigning the current value still runs the property setter, so the instructions are
        // applied again after setError.
        instructionsView.instructions = instructionsView.instructions
    }

    /**
     * Fraction of poses done: 2 of 4 animates to 0.5. A total of 0 or less gives 0 rather than NaN
     * or infinity.
     */
    fun setPoseCount(current: Int, total: Int) {
        faceOutline.animateProgress(if (total > 0) current.toFloat() / total else 0f)
    }
}
