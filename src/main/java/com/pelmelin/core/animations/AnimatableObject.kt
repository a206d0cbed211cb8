package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor.NFC_TOUCH_POINT_COLOR
import com.pelmelin.core.utils.getTintedDrawable
import kotlin.math.abs
import kotlin.math.roundToInt
import strings.Q

private const val TOUCH_POINT_WIDTH_FACTOR = 0.175f

private const val CAMERA_DISTANCE = 10000f

private const val ALIGNMENT_CANVAS_MARGIN_FACTOR = 0.1f

/**
 * Encapsulates tutorial-related animations and functionality.
 */
abstract class AnimatableObject @JvmOverloads constructor(context: Context,
                                                                   attrs: AttributeSet? = null,
                                                                   defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    var initialImageWidthPercentage = 0f

    var initialRotation = 0f

    var initialTranslationXPercentage = 0f

    var initialTranslationYPercentage = 0f

    protected var instructionCanvasHeight = 0f

    protected var instructionCanvasWidth = 0f

    protected var mainImageHeight = 0f

    protected var mainImageWidth = 0f

    private var mirrorBackImage = false

    private var mirrorFrontImage = false

    private var touchPointLocation: TouchPointLocation? = null

    protected var touchPointWidth = 0f

    var initialTouchPointWidthPercentage: Float = TOUCH_POINT_WIDTH_FACTOR

    val contentView: RelativeLayout

    private val sharedImageViewLayoutParams: RelativeLayout.LayoutParams

    val frontImage: AppCompatImageView

    val backImage: AppCompatImageView

    val touchPoint: AppCompatImageView

    private val frontImageConfig: ImageSource = ImageSource()

    private var backImageConfig: ImageSource = ImageSource()

    private var touchPointImageConfig: ImageSource = ImageSource()

    /**
     * A scale factor that is applied to the images and touch point after getting scaled to the canvas size.
     */
    var contentScaleFactor = 1f

    var touchPointScaleFactor = 1f

    var canvasAlignment = CanvasAlignment.CENTER

    init {
        contentView = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_IN_PARENT)
            }
        }

        // The front and back images share this one params object, so setting the width for the
        // front image sizes the back image too. The width starts at 0 until the canvas size is
        // known.
        sharedImageViewLayoutParams = RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.addRule(CENTER_IN_PARENT)
        }

        frontImage = createImageViewWithSharedLayoutParams()

        backImage = createImageViewWithSharedLayoutParams()

        touchPoint = AppCompatImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.addRule(CENTER_IN_PARENT)
            }
            // A large camera distance limits perspective distortion while the views rotate around
            // X or Y.
            cameraDistance = CAMERA_DISTANCE
        }

        contentView.addView(frontImage)
        contentView.addView(backImage)
        contentView.addView(touchPoint)
        addView(contentView)
    }

    /**
     * Horizontal center of the touch point in the parent's coordinates, mirrored when the content is flipped.
     */
    protected val touchCenterX: Float
        get() = if (abs(contentView.rotationY) > 90f && abs(contentView.rotationY) < 270f) {
            x + contentView.x + (contentView.measuredWidth - touchPoint.x) - touchPoint.measuredWidth / 2f
        } else {
            x + contentView.x + touchPoint.x + touchPoint.measuredWidth / 2f
        }

    /**
     * Vertical center of the touch point in the parent's coordinates, mirrored when the content is flipped.
     */
    protected val touchCenterY: Float
        get() = if (abs(contentView.rotationX) > 90f && abs(contentView.rotationX) < 270f) {
            y + contentView.y + (contentView.measuredHeight - touchPoint.y) - touchPoint.measuredHeight / 2f
        } else {
            y + contentView.y + touchPoint.y + touchPoint.measuredHeight / 2f
        }

    /**
     * Top and bottom margins are the same: 10% of the canvas height.
     */
    private fun getRequiredMarginBottom() = getRequiredMarginTop()

    /**
     * Left and right margins are the same: 10% of the canvas width.
     */
    private fun getRequiredMarginLeft() = instructionCanvasWidth * ALIGNMENT_CANVAS_MARGIN_FACTOR

    private fun getRequiredMarginRight() = getRequiredMarginLeft()

    private fun getRequiredMarginTop() = instructionCanvasHeight * ALIGNMENT_CANVAS_MARGIN_FACTOR

    private fun getTouchPointDrawable(context: Context, uiResources: UIResources): Drawable? {
        val touchPointColor = uiResources.get(context, NFC_TOUCH_POINT_COLOR)
        return context.resources.getTintedDrawable(R.drawable.readid_svg_touch_point, touchPointColor)
    }

    /**
     * Zero means no offset from the content center.
     */
    private fun getTouchPointOffsetXPercentage() = touchPointLocation?.offsetXPercentage ?: 0f

    private fun getTouchPointOffsetYPercentage() = touchPointLocation?.offsetYPercentage ?: 0f

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     */
    fun blinkTouchPoint(): AnimatorSet = AnimatorSet().apply {
        // SCALE_X and SCALE_Y run together from 1 to 0 to 1, then once more in reverse. The touch
        // point therefore shrinks and grows back twice.
        playTogether(
            ObjectAnimator.ofFloat(touchPoint, SCALE_X, 1f, 0f, 1f).apply {
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
            },
            ObjectAnimator.ofFloat(touchPoint, SCALE_Y, 1f, 0f, 1f).apply {
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
            }
        )
    }

    protected fun createImageViewWithSharedLayoutParams(): AppCompatImageView {
        return AppCompatImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = sharedImageViewLayoutParams
            cameraDistance = CAMERA_DISTANCE
        }
    }

    /**
     * Calling this multiple times in a row isn't advised.
     * The touch point can get out of order because of the elevation.
     *
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     *
     * @param counterClockWise `true` if and only if the flip should happen in counter clockwise direction.
     */
    fun flipHorizontal(counterClockWise: Boolean): AnimatorSet = AnimatorSet().apply {
        // The end values are filled in by FlipAnimationListener when the animation starts.
        val frontImageAnimator = ObjectAnimator.ofFloat(frontImage, Q.a(13854), frontImage.elevation)
        val touchPointAnimator = ObjectAnimator.ofFloat(touchPoint, Q.a(13854), touchPoint.elevation)
        val rotationAnimator = ObjectAnimator.ofFloat(contentView, ROTATION_Y, contentView.rotationY)
        playTogether(frontImageAnimator, touchPointAnimator, rotationAnimator)

        addListener(FlipAnimationListener(frontImageAnimator, this@AnimatableObject, touchPointAnimator, rotationAnimator, counterClockWise))
    }

    /**
     * Loads the initial state of the animation.
     */
    open fun init(uiResources: UIResources) {
        // The touch point drawable is tinted with the configured touch point color. This only
        // stores the configuration; it is shown after reset.
        setInitialTouchPointImageDrawable(getTouchPointDrawable(context, uiResources))
    }

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     *
     * @param widthInPercentage Amount the object should be shifted from its current position,
     *     expressed as a percentage of the instruction canvas width.
     */
    fun moveHorizontal(widthInPercentage: Float): AnimatorSet = AnimatorSet().apply {
        val translationXAnimator = ObjectAnimator.ofFloat(contentView, TRANSLATION_X, contentView.translationX)

        play(translationXAnimator)

        // The shift is added to the translation current at start time, as a fraction of the canvas
        // width. For example, 0.25 on a 800 wide canvas moves the content 200 to the right.
        addListener(HorizontalMoveListener(translationXAnimator, this@AnimatableObject, widthInPercentage))
    }

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     *
     * @param heightInPercentage Amount the object should be shifted from its current position,
     *     expressed as a percentage of the instruction canvas height.
     */
    fun moveVertical(heightInPercentage: Float): AnimatorSet = AnimatorSet().apply {
        val translationYAnimator = ObjectAnimator.ofFloat(contentView, TRANSLATION_Y, contentView.translationY)

        play(translationYAnimator)

        // The shift is a fraction of the canvas height. Positive values move the content down.
        addListener(VerticalMoveListener(translationYAnimator, this@AnimatableObject, heightInPercentage))
    }

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     */
    @JvmOverloads
    fun moveWithTouchPointTo(other: AnimatableObject, stopAtMidpoint: Boolean = false): AnimatorSet = AnimatorSet().apply {
        val translationXAnimator = ObjectAnimator.ofFloat(contentView, TRANSLATION_X, contentView.translationX)
        val translationYAnimator = ObjectAnimator.ofFloat(contentView, TRANSLATION_Y, contentView.translationY)
        playTogether(translationXAnimator, translationYAnimator)

        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Halfway between the two touch centers minus our own center gives the shift to
                // the midpoint. For example, centers at x=100 and x=300 give a midpoint of 200, so
                // the shift is 100. Doubling it gives 200, which lands exactly on the other touch
                // point.
                val distanceToMoveX = (touchCenterX + other.touchCenterX) / 2 - touchCenterX
                val distanceToMoveY = (touchCenterY + other.touchCenterY) / 2 - touchCenterY

                // Move the touch point either to the midpoint or onto the other object's touch point.
                val translationXToSet = contentView.translationX + (if (stopAtMidpoint) 1 else 2) * distanceToMoveX
                val translationYToSet = contentView.translationY + (if (stopAtMidpoint) 1 else 2) * distanceToMoveY

                // Start and end values are computed when the animation starts, not when it is
                // built. That way chained animations start from wherever the previous ones left
                // the content.
                translationXAnimator.setFloatValues(contentView.translationX, translationXToSet)
                translationYAnimator.setFloatValues(contentView.translationY, translationYToSet)
            }
        })
    }

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     */
    fun moveWithTouchPointToCanvasCenter(): AnimatorSet = AnimatorSet().apply {
        val translationXAnimator = ObjectAnimator.ofFloat(contentView, TRANSLATION_X, contentView.translationX)
        val translationYAnimator = ObjectAnimator.ofFloat(contentView, TRANSLATION_Y, contentView.translationY)
        playTogether(translationXAnimator, translationYAnimator)

        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                val touchPointTranslationX = touchPoint.translationX
                val touchPointTranslationY = touchPoint.translationY

                // Adjust for a flipped object so that its touch point ends up at the center.
                val translationXToSet = if (abs(contentView.rotationY) > 90f && abs(contentView.rotationY) < 270f) touchPointTranslationX else -touchPointTranslationX
                val translationYToSet = if (abs(contentView.rotationX) > 90f && abs(contentView.rotationX) < 270f) touchPointTranslationY else -touchPointTranslationY

                translationXAnimator.setFloatValues(contentView.translationX, translationXToSet)
                translationYAnimator.setFloatValues(contentView.translationY, translationYToSet)
            }
        })
    }

    /**
     * Updates [mainImageHeight] to keep the measured aspect ratio of the front image.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Keeps the front image's measured aspect ratio at the configured width. For example, a
        // width of 200 with a measured 400x250 image gives a height of 125.
        val newMainImageHeight = mainImageWidth * frontImage.measuredHeight / frontImage.measuredWidth

        // Only a changed height triggers reset. Since reset changes layout-affecting values, this
        // check stops measure and reset from looping on every pass.
        if (newMainImageHeight != mainImageHeight) {
            mainImageHeight = newMainImageHeight

            // New image size changes some coordinates and scales.
            reset()
        }
    }

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     */
    fun replaceBackImageResource(@DrawableRes resId: Int): AnimatorSet = replaceImageResource(backImage, resId)

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     */
    fun replaceFrontImageResource(@DrawableRes resId: Int): AnimatorSet = replaceImageResource(frontImage, resId)

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     */
    protected fun replaceImageResource(imageView: ImageView, @DrawableRes resId: Int): AnimatorSet = AnimatorSet().apply {
        // A one-value animator with no visible effect exists only so the image swap happens at
        // this point in a sequence. The swap is done in the start listener.
        play(ValueAnimator.ofInt(1))
        addListener(ImageResourceListener(imageView, resId))
    }

    /**
     * Brings the animation state back to the configured initial state.
     */
    open fun reset() {
        with(touchPoint) {
            touchPointImageConfig.applyTo(this)
            // Elevation order is touch point 4, front 2, back 0. This decides the stacking inside
            // the content view, and the flip animation relies on it.
            elevation = 4f
            // Touch point offsets are fractions of the main image size, measured from the content
            // center. With no location set, the touch point stays centered.
            translationX = mainImageWidth * getTouchPointOffsetXPercentage()
            translationY = mainImageHeight * getTouchPointOffsetYPercentage()
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
        }

        with(frontImage) {
            frontImageConfig.applyTo(this)

            elevation = 2f

            // The front image is only mirrored on request. When it is not mirrored, scaleX comes
            // from the image configuration applied just above.
            if (mirrorFrontImage) {
                scaleX = -1f
            }
        }

        with(backImage) {
            backImageConfig.applyTo(this)

            elevation = 0f

            // The back image is mirrored by default, because it is only seen through a 180 degree
            // Y flip of the content view. Passing mirror = true leaves it unmirrored, so it
            // appears mirrored once flipped.
            if (!mirrorBackImage) {
                scaleX = -1f
            }
        }

        val canvasXOffsetFromCenter: Float
        val canvasYOffsetFromCenter: Float

        when (canvasAlignment) {
            CanvasAlignment.TOP_LEFT -> {
                // Moves the content from the centered position to the top-left edge, then back in
                // by a 10% canvas margin. For example, a 1000 wide canvas with a 400 wide image
                // gives -300 + 100 = -200.
                canvasXOffsetFromCenter = -(instructionCanvasWidth - mainImageWidth) / 2 + getRequiredMarginLeft()
                canvasYOffsetFromCenter = -(instructionCanvasHeight - mainImageHeight) / 2 + getRequiredMarginTop()
            }
            CanvasAlignment.TOP_CENTER -> {
                canvasXOffsetFromCenter = 0f
                canvasYOffsetFromCenter = -(instructionCanvasHeight - mainImageHeight) / 2 + getRequiredMarginTop()
            }
            CanvasAlignment.BOTTOM_CENTER -> {
                canvasXOffsetFromCenter = 0f
                // Positive Y moves down. The image's bottom edge lands one margin (10% of canvas
                // height) above the canvas bottom.
                canvasYOffsetFromCenter = (instructionCanvasHeight - mainImageHeight) / 2 - getRequiredMarginBottom()
            }
            CanvasAlignment.BOTTOM_RIGHT -> {
                canvasXOffsetFromCenter = (instructionCanvasWidth - mainImageWidth) / 2 - getRequiredMarginRight()
                canvasYOffsetFromCenter = (instructionCanvasHeight - mainImageHeight) / 2 - getRequiredMarginBottom()
            }
            CanvasAlignment.CENTER -> {
                canvasXOffsetFromCenter = 0f
                canvasYOffsetFromCenter = 0f
            }
        }

        with(contentView) {
            // The initial translation percentages are added on top of the alignment offset, scaled
            // by the canvas size rather than the image size.
            translationX = canvasXOffsetFromCenter + initialTranslationXPercentage * instructionCanvasWidth
            translationY = canvasYOffsetFromCenter + initialTranslationYPercentage * instructionCanvasHeight
            rotation = initialRotation
            // Clears any flips so the front side faces the viewer again. rotationX is not reset
            // here.
            rotationY = 0f
            scaleX = 1f
            scaleY = 1f
        }

        // Reset always makes the object visible, because the animations are only able to work on a
        // visible object.
        visibility = VISIBLE
    }

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     *
     * @param degree Amount in degrees the object should be rotated in clockwise direction.
     */
    fun rotate(degree: Float): AnimatorSet = AnimatorSet().apply {
        val rotationAnimator = ObjectAnimator.ofFloat(contentView, ROTATION, contentView.rotation)

        play(rotationAnimator)

        // The degrees are added to the rotation current at start time, so repeated rotations
        // accumulate.
        addListener(RotateListener(rotationAnimator, this@AnimatableObject, degree))
    }

    @JvmOverloads
    fun setInitialBackImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        // Like the resource setter, this only stores the configuration. Call reset to show it.
        backImageConfig.setDrawable(drawable)
        mirrorBackImage = mirror
    }

    /**
     * Doesn't change the image currently shown on the canvas.
     * Call [reset] if that is needed.
     */
    @JvmOverloads
    fun setInitialBackImageResource(@DrawableRes imageResource: Int, mirror: Boolean = false) {
        backImageConfig.setResourceId(imageResource)
        mirrorBackImage = mirror
    }

    @JvmOverloads
    fun setInitialFrontImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        // Only stored. Call reset to show it.
        frontImageConfig.setDrawable(drawable)
        mirrorFrontImage = mirror
    }

    /**
     * Doesn't change the image currently shown on the canvas.
     * Call [reset] if that is needed.
     */
    @JvmOverloads
    fun setInitialFrontImageResource(@DrawableRes imageResource: Int, mirror: Boolean = false) {
        frontImageConfig.setResourceId(imageResource)
        mirrorFrontImage = mirror
    }

    /**
     * Doesn't change the image currently shown on the canvas.
     * Call [reset] if that is needed.
     */
    fun setInitialTouchPointImageDrawable(drawable: Drawable?) {
        touchPointImageConfig.setDrawable(drawable)
    }

    /**
     * Doesn't change the image currently shown on the canvas.
     * Call [reset] if that is needed.
     */
    fun setInitialTouchPointImageResource(@DrawableRes imageResource: Int) {
        touchPointImageConfig.setResourceId(imageResource)
    }

    /**
     * A new invocation with the same width and height is ignored to prevent unnecessary [reset] calls.
     *
     * @param width The width to which [instructionCanvasWidth] should be updated.
     * @param height The height to which [instructionCanvasHeight] should be updated.
     */
    fun setInstructionCanvasSize(width: Int, height: Int) {
        // Float comparison with the stored size is exact, because both values come from Ints.
        if (width.toFloat() == instructionCanvasWidth && height.toFloat() == instructionCanvasHeight) return

        instructionCanvasWidth = width.toFloat()
        instructionCanvasHeight = height.toFloat()

        layoutParams.width = width
        layoutParams.height = height
        contentView.layoutParams.width = width
        contentView.layoutParams.height = height

        // Example: with the default factor 0.175, both scale factors at 1, and a 1000 wide canvas,
        // the touch point is 175 wide. touchPointScaleFactor affects only the touch point.
        // contentScaleFactor affects both the touch point and the images.
        touchPointWidth = initialTouchPointWidthPercentage * contentScaleFactor * touchPointScaleFactor * instructionCanvasWidth
        // The params may be null before the view is attached to a layout. In that case the width
        // is simply not applied.
        touchPoint.layoutParams?.width = touchPointWidth.roundToInt()

        // Only the width is set here. The height follows from the measured aspect ratio in
        // onMeasure.
        mainImageWidth = initialImageWidthPercentage * contentScaleFactor * instructionCanvasWidth
        frontImage.layoutParams?.width = mainImageWidth.roundToInt()

        // New image size changes some coordinates and scales.
        reset()

        // The back image shares its layout params with the front image, so it gets the same size.
    }

    fun setTouchPointLocation(touchPointLocation: TouchPointLocation) {
        this.touchPointLocation = touchPointLocation
    }

    fun setTouchPointLocation(offsetXPercentage: Float, offsetYPercentage: Float) {
        touchPointLocation = PercentageTouchPointLocation(offsetXPercentage, offsetYPercentage)
    }

    /**
     * The animation is only able to work with a visible object.
     * If other visibility is needed, animate the object and change its visibility in the animator listener.
     *
     * @param targetScale The scale to set to the object.
     */
    fun zoom(targetScale: Float): AnimatorSet = AnimatorSet().apply {
        val scaleXAnimator = ObjectAnimator.ofFloat(contentView, SCALE_X, contentView.scaleX)
        val scaleYAnimator = ObjectAnimator.ofFloat(contentView, SCALE_Y, contentView.scaleY)
        playTogether(scaleXAnimator, scaleYAnimator)

        // Both axes end at the same absolute target scale, whatever the current scale is.
        addListener(ZoomListener(scaleXAnimator, this@AnimatableObject, targetScale, scaleYAnimator))
    }

    private class PercentageTouchPointLocation(
        private val offsetXPercentage: Float,
        private val offsetYPercentage: Float
    ) : TouchPointLocation {
        override fun getOffsetXPercentage() = offsetXPercentage
        override fun getOffsetYPercentage() = offsetYPercentage
    }

    class FlipAnimationListener(
        private val frontImageAnimator: ObjectAnimator,
        private val animatableObject: AnimatableObject,
        private val touchPointAnimator: ObjectAnimator,
        private val rotationAnimator: ObjectAnimator,
        private val counterClockWise: Boolean
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            // Negating the elevations while the content rotates 180 degrees moves the front image
            // and touch point behind the back image, which keeps elevation 0. Flipping again
            // restores the original sign. Because the start values are read at start time,
            // back-to-back flips keep alternating.
            frontImageAnimator.setFloatValues(
                animatableObject.frontImage.elevation,
                -animatableObject.frontImage.elevation
            )
            touchPointAnimator.setFloatValues(
                animatableObject.touchPoint.elevation,
                -animatableObject.touchPoint.elevation
            )
            rotationAnimator.setFloatValues(
                animatableObject.contentView.rotationY,
                animatableObject.contentView.rotationY + if (counterClockWise) 180f else -180f
            )
        }
    }

    internal class HorizontalMoveListener(
        private val translationXAnimator: ObjectAnimator,
        private val animatableObject: AnimatableObject,
        private val widthInPercentage: Float
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            translationXAnimator.setFloatValues(
                animatableObject.contentView.translationX,
                animatableObject.contentView.translationX +
                        widthInPercentage * animatableObject.instructionCanvasWidth
            )
        }
    }

    internal class VerticalMoveListener(
        private val translationYAnimator: ObjectAnimator,
        private val animatableObject: AnimatableObject,
        private val heightInPercentage: Float
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            translationYAnimator.setFloatValues(
                animatableObject.contentView.translationY,
                animatableObject.contentView.translationY +
                        heightInPercentage * animatableObject.instructionCanvasHeight
            )
        }
    }

    internal class ImageResourceListener(
        private val imageView: ImageView?,
        private val resourceId: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            // With a null view, nothing is swapped and the animator still runs.
            imageView?.setImageResource(resourceId)
        }
    }

    internal class RotateListener(
        private val rotationAnimator: ObjectAnimator,
        private val animatableObject: AnimatableObject,
        private val degree: Float
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            rotationAnimator.setFloatValues(
                animatableObject.contentView.rotation,
                animatableObject.contentView.rotation + degree
            )
        }
    }

    internal class ZoomListener(
        private val scaleXAnimator: ObjectAnimator,
        private val animatableObject: AnimatableObject,
        private val targetScale: Float,
        private val scaleYAnimator: ObjectAnimator
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            scaleXAnimator.setFloatValues(animatableObject.contentView.scaleX, targetScale)
            scaleYAnimator.setFloatValues(animatableObject.contentView.scaleY, targetScale)
        }
    }

    enum class CanvasAlignment {
        CENTER,
        TOP_LEFT,
        TOP_CENTER,
        BOTTOM_CENTER,
        BOTTOM_RIGHT,
    }
}
