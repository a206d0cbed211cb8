/*
 * A View that draws an oval face outline, with a progress arc laid over it that grows clockwise
 * from the top. animateProgress runs a ValueAnimator from the current progress to the target. On
 * each frame it stores the value, reports the arc angle to progressListener with moving set to
 * true, and redraws. At the end it reports the final angle with moving set to false and then calls
 * completionListener. reset and setColor change only the outline colour, because progressPaint
 * keeps its own green.
 */
package com.wellenix.mjcs.liveness.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.wellenix.mjcs.util.DefaultAnimationListener
import strings.Q

private val backgroundPathData: String? = null

private val faceOutlinePathData: String? =
    null

private const val PROGRESS_TIME_INTERVAL = 0.0f
private const val FACE_DRAW_TIME_INTERVAL = 0.0f
private const val SCALE_INCREMENT = 0.0f
private const val MAX_SCRUBBER_RADIUS = 0
private const val MIN_SCRUBBER_RADIUS = 0
private const val SCRUBBER_SHADOW_DIFFERENTIAL = 0
private const val DEFAULT_DECELERATION_PERCENTAGE = 0.0f
private const val PROGRESS_DECELERATION_PERCENTAGE = 0.0f
private const val PROGRESS_DECELERATION_MARKER = 0.0f
private const val PULSE_TIME_INTERVAL = 0L

internal val TAG: String = Q.a(25357)

/**
 * The face outline of the liveness screen with the test's progress drawn around it.
 */
class LivenessFaceOutlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // A 6 dp stroke is converted to pixels, so at a density of 2.0 it is 12 px wide.
        strokeWidth = 6f * resources.displayMetrics.density
        color = Color.WHITE
    }
    // The copy constructor gives the arc the outline's style and width. Because the copy is made
    // at construction, later setColor calls do not change the arc's colour.
    private val progressPaint = Paint(outlinePaint).apply { color = Color.GREEN }
    private val oval = RectF()
    private var animator: ValueAnimator? = null

    /** Share of the test done, 0 to 1. */
    var progress = 0f
        private set

    val isAnimating: Boolean
        get() = animator?.isRunning == true

    /** Angle of the progress arc (degrees) and whether it is still moving. */
    var progressListener: ((Float, Boolean) -> Unit)? = null
    var completionListener: (() -> Unit)? = null

    fun animateProgress(to: Float) {
        // The previous animator is cancelled so that only one writes progress. Starting from the
        // current progress keeps the arc continuous between calls.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progress, to).apply {
            // The constant is in seconds and is multiplied into milliseconds, so for example 1.5
            // becomes 1500 ms.
            duration = (PROGRESS_TIME_INTERVAL * 1000).toLong()
            addUpdateListener {
                progress = it.animatedValue as Float
                // The progress fraction is reported as degrees, so 0.25 becomes 90.
                progressListener?.invoke(progress * 360f, true)
                invalidate()
            }
            addListener(DefaultAnimationListener(onEnd = {
                progressListener?.invoke(progress * 360f, false)
                completionListener?.invoke()
            }))
            start()
        }
    }

    fun reset() {
        animator?.cancel()
        // progress is zeroed without calling invalidate directly, but setColor invalidates, so the
        // empty arc is still redrawn.
        progress = 0f
        setColor(Color.WHITE)
    }

    fun setColor(color: Int) {
        outlinePaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = outlinePaint.strokeWidth
        val ovalWidth = width * 0.7f
        // For a 1000×2000 view, ovalWidth is 700 and the oval spans 150..850 horizontally and
        // 300..1210 vertically, since its height is 700×1.3 = 910.
        oval.set((width - ovalWidth) / 2, height * 0.15f, (width + ovalWidth) / 2, height * 0.15f + ovalWidth * 1.3f)
        // The oval is shrunk by the full stroke width on every side, so the stroke is not clipped
        // at the view's edges.
        oval.inset(inset, inset)
        canvas.drawOval(oval, outlinePaint)
        // The arc starts at -90°, the top, and sweeps clockwise, so a progress of 0.5 draws a half
        // circle down the right side to the bottom.
        canvas.drawArc(oval, -90f, progress * 360f, false, progressPaint)
    }
}
