package com.pelmelin.core.components

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.hypot
import kotlin.math.min

/**
 * Image view of the full-screen image: the image is fitted to the view, can be zoomed with two
 * fingers up to [maxZoom] times the fitted size and moved while zoomed. A tap that neither zooms
 * nor moves still reaches the click listener.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Largest zoom, relative to the image fitted in the view.
     */
    var maxZoom = 3f

    /**
     * Zoom relative to the fitted scale; 1 is the fitted image.
     */
    private var zoom = 1f
    private val zoomMatrix = Matrix()
    private val lastTouch = FloatArray(2)
    // Set once the current gesture zoomed or moved the image, so its end is no click.
    private var gestureMoved = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamped: at zoom 2.5 a scale factor of 1.6 gives 3, so the matrix is scaled by 3 /
            // 2.5 = 1.2.
            val newZoom = (zoom * detector.scaleFactor).coerceIn(1f, maxZoom)
            val factor = newZoom / zoom
            zoom = newZoom
            // Scaled around the fingers' focus, so the point under them stays in place.
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            gestureMoved = true
            applyMatrix()
            return true
        }
    })

    init {
        // Only with MATRIX does the view draw with imageMatrix.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        // Each new image is fitted again, unzoomed.
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A size change (e.g. rotation) refits the image and drops the zoom.
        fitImage()
    }

    /**
     * Shows the whole image centred in the view, unzoomed.
     */
    private fun fitImage() {
        // Also reached from the super constructor, before this class's fields exist; the view has
        // no size then.
        if (width == 0 || height == 0) return
        val image = drawable ?: return
        val imageWidth = image.intrinsicWidth.toFloat()
        val imageHeight = image.intrinsicHeight.toFloat()
        // A drawable without an intrinsic size (a colour gives -1) is left as it is.
        if (imageWidth <= 0f || imageHeight <= 0f) return

        // A 1000×500 image in a 400×400 view: scale 0.4, shown 400×200, shifted down by 100.
        val scale = min(width / imageWidth, height / imageHeight)
        zoom = 1f
        zoomMatrix.setScale(scale, scale)
        zoomMatrix.postTranslate((width - imageWidth * scale) / 2f, (height - imageHeight * scale) / 2f)
        imageMatrix = zoomMatrix
    }

    /**
     * Keeps the image on screen (centred along an axis where it is smaller than the view) and
     * shows the result.
     */
    private fun applyMatrix() {
        val image = drawable ?: return
        val bounds = RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat())
        zoomMatrix.mapRect(bounds)
        zoomMatrix.postTranslate(correction(bounds.left, bounds.right, width.toFloat()),
            correction(bounds.top, bounds.bottom, height.toFloat()))
        imageMatrix = zoomMatrix
    }

    private fun correction(start: Float, end: Float, size: Float): Float = when {
        // Smaller than the view: a 200-wide image at 50 in a 400 view moves by 50, to start at
        // 100.
        end - start <= size -> (size - (end - start)) / 2f - start
        // A gap on the start side: the start edge is pulled to 0.
        start > 0f -> -start
        // A gap on the end side: the end edge is pushed to the view's edge.
        end < size -> size - end
        else -> 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so a zoom marks gestureMoved before ACTION_UP is
        // checked below.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                gestureMoved = false
                lastTouch[0] = event.x
                lastTouch[1] = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger left behind continues the move from where it is.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastTouch[0] = event.getX(remaining)
                lastTouch[1] = event.getY(remaining)
            }
            // Dragging needs one finger, no scale in progress, and zoom above 1; at 1 the image
            // fits.
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1 && zoom > 1f) {
                val dx = event.x - lastTouch[0]
                val dy = event.y - lastTouch[1]
                // Jitter within touch slop keeps a tap a click; once the gesture has moved, every
                // move counts.
                if (gestureMoved || hypot(dx, dy) > touchSlop) {
                    gestureMoved = true
                    zoomMatrix.postTranslate(dx, dy)
                    applyMatrix()
                    // Updated only after a move, so motion under the slop adds up until it passes
                    // it.
                    lastTouch[0] = event.x
                    lastTouch[1] = event.y
                }
            }
        }
        // The view's own handling (press state, click) sees the gesture as cancelled once it
        // zoomed or moved the image.
        if (gestureMoved && event.actionMasked == MotionEvent.ACTION_UP) {
            // A copy of the up event turned into a cancel; the copy is recycled once used.
            val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
            super.onTouchEvent(cancel)
            cancel.recycle()
        } else {
            super.onTouchEvent(event)
        }
        // Claims every event, so the rest of the gesture keeps coming to this view.
        return true
    }
}
