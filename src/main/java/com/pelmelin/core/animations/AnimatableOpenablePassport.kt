/*
 * Animates a passport opening onto its data page and closing again, on top of AnimatablePassport's
 * cover images. Four page layers added to contentView take their images from ImageSource configs
 * that init(UIResources) fills and reset copies onto the views, so images appear only after reset.
 * reset also sets each layer's hinge, angle and elevation, and places the touch point from
 * pageToOpen and the touch-point flags. open then reads those to build a two-stage AnimatorSet,
 * and close plays its front-page form backwards.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable

import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportInnerDataPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable

import strings.StringDecoder

class AnimatableOpenablePassport @JvmOverloads constructor(@NonNull context: Context, @Nullable attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : AnimatablePassport(context, attrs, defStyleAttr) {

    /**
     * DATA_PAGE_FRONT runs only the first stage of open; DATA_PAGE_BACK adds a second stage that
     * turns the back-right and left data layers back from -180° to 0°.
     */
    enum class Page {
        DATA_PAGE_FRONT, DATA_PAGE_BACK
    }

    private val dataPageLeftImage = createImageViewWithSharedLayoutParams()
    private val dataPageRightImage = createImageViewWithSharedLayoutParams()
    private val dataPageBackLeftImage = createImageViewWithSharedLayoutParams()
    private val dataPageBackRightImage = createImageViewWithSharedLayoutParams()
    /**
     * Initial images per layer; changing one alters no view until reset applies it.
     */
    private val dataPageLeftImageConfig = ImageSource()
    private val dataPageRightImageConfig = ImageSource()
    private val dataPageBackLeftImageConfig = ImageSource()
    private val dataPageBackRightImageConfig = ImageSource()

    private var pageToOpen = Page.DATA_PAGE_FRONT

    /**
     * Read by reset to place the touch point and content, and touchPointOnRightPage also by open;
     * both are set together by setTouchPointOnRightPage.
     */
    private var touchPointOnRightPage = false
    private var translateContentViewToTouchPoint = false

    init {
        contentView.addView(dataPageLeftImage)
        contentView.addView(dataPageRightImage)
        contentView.addView(dataPageBackLeftImage)
        contentView.addView(dataPageBackRightImage)
    }

    private fun setInitialDataPageBackLeftImageDrawable(imageDrawable: Drawable?) {
        dataPageBackLeftImageConfig.setDrawable(imageDrawable)
    }

    private fun setInitialDataPageBackRightImageDrawable(imageDrawable: Drawable?) {
        dataPageBackRightImageConfig.setDrawable(imageDrawable)
    }

    fun close(): AnimatorSet {
        // Uses DATA_PAGE_FRONT whatever pageToOpen holds; that form's second stage is empty, so
        // inverting each animator's progress reverses the whole run: at input 0.25 the cover's 0°
        // to -180° turn stands at -135°, so it starts open and shuts.
        val animationSet = open(Page.DATA_PAGE_FRONT)
        // Plays the opening animation in reverse
        animationSet.interpolator = Interpolator { input -> 1 - input }
        return animationSet
    }

    override fun init(uiResources: UIResources) {
        super.init(uiResources)
        // The one empty-page drawable object is shared by three layers; only the left data page
        // gets the data page drawable.
        val emptyPageImageDrawable = getPassportInnerEmptyPageDrawable(context, uiResources)
        setInitialDataPageBackLeftImageDrawable(emptyPageImageDrawable)
        setInitialDataPageBackRightImageDrawable(emptyPageImageDrawable)
        setInitialDataPageLeftImageDrawable(getPassportInnerDataPageDrawable(context, uiResources))
        setInitialDataPageRightImageDrawable(emptyPageImageDrawable)
    }

    /**
     * Stage one turns the cover and the three layers under it from 0° to -180° together, stepping
     * each one's StringDecoder-named property between the listed values. A touch point on the left
     * page also turns from 180° to 0°, that property going 2 to 5 for the front page and 0 to 2
     * for the back. Stage two is built below and runs after it.
     */
    fun open(@NonNull pageToOpen: Page = this.pageToOpen): AnimatorSet {
        val animatorSet = AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(frontImage, View.ROTATION_Y, 0F, -180F),
                    ObjectAnimator.ofFloat(frontImage, StringDecoder.decode(29933), 6F, 0F),
                    ObjectAnimator.ofFloat(dataPageBackLeftImage, View.ROTATION_Y, 0F, -180F),
                    ObjectAnimator.ofFloat(dataPageBackLeftImage, StringDecoder.decode(29933), 5F, 1F),
                    ObjectAnimator.ofFloat(dataPageBackRightImage, View.ROTATION_Y, 0F, -180F),
                    ObjectAnimator.ofFloat(dataPageBackRightImage, StringDecoder.decode(29933), 4F, 2F),
                    ObjectAnimator.ofFloat(dataPageLeftImage, View.ROTATION_Y, 0F, -180F),
                    ObjectAnimator.ofFloat(dataPageLeftImage, StringDecoder.decode(29933), 2F, 4F)
            )
            if (!touchPointOnRightPage) {
                if (pageToOpen == Page.DATA_PAGE_FRONT) {
                    playTogether(
                            ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, 180F, 0F),
                            ObjectAnimator.ofFloat(touchPoint, StringDecoder.decode(29933), 2F, 5F)
                    )
                } else {
                    playTogether(
                            ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, 180F, 0F),
                            ObjectAnimator.ofFloat(touchPoint, StringDecoder.decode(29933), 0F, 2F)
                    )
                }
            }
        }
        val tmpAnimatorSet = AnimatorSet().apply {
            // Only for DATA_PAGE_BACK: the back-right and left data layers turn back with their
            // property values swapped (2 to 4, 4 to 2), and a right-page touch point turns from
            // -180° to 0° with them.
            if (pageToOpen == Page.DATA_PAGE_BACK) {
                playTogether(
                        ObjectAnimator.ofFloat(dataPageBackRightImage, View.ROTATION_Y, -180F, 0F),
                        ObjectAnimator.ofFloat(dataPageBackRightImage, StringDecoder.decode(29933), 2F, 4F),
                        ObjectAnimator.ofFloat(dataPageLeftImage, View.ROTATION_Y, -180F, 0F),
                        ObjectAnimator.ofFloat(dataPageLeftImage, StringDecoder.decode(29933), 4F, 2F)
                )
                if (touchPointOnRightPage) {
                    playTogether(
                            ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, -180F, 0F),
                            ObjectAnimator.ofFloat(touchPoint, StringDecoder.decode(29933), 1F, 5F)
                    )
                }
            }
        }
        return AnimatorSet().apply {
            playSequentially(animatorSet, tmpAnimatorSet)
            // Runs when the whole sequence ends, also for close: it returns the touch point pivot
            // to its centre, using touchPointWidth on both axes, replacing the offset hinge that
            // reset gave it.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    touchPoint.pivotX = touchPointWidth / 2F
                    touchPoint.pivotY = touchPointWidth / 2F
                }
            })
        }
    }

    /**
     * dataPageRightImageConfig is left as it is, so the next reset applies the initial right-page
     * image again.
     */
    fun replaceDataPageRightImageResource(@DrawableRes resId: Int): AnimatorSet {
        return replaceImageResource(dataPageRightImage, resId)
    }

    /**
     * Every page layer gets pivot (0, mainImageHeight) and translationX mainImageWidth, so it
     * hinges on a vertical line one image width in and a -180° turn mirrors it across that line.
     * Elevations stack the cover at 6, back-left 5, back-right 4, left data 3, touch point 2 or 0,
     * right data 1 and back image 0.
     */
    override fun reset() {
        super.reset()
        frontImage.elevation = 6F
        frontImage.pivotX = 0F
        frontImage.pivotY = mainImageHeight
        frontImage.rotationY = 0F
        frontImage.translationX = mainImageWidth
        frontImage.translationY = 0F

        dataPageLeftImageConfig.applyTo(dataPageLeftImage)
        dataPageLeftImage.pivotX = 0F
        dataPageLeftImage.pivotY = mainImageHeight
        dataPageLeftImage.rotationY = 0F
        dataPageLeftImage.translationX = mainImageWidth
        dataPageLeftImage.translationY = 0F

        dataPageRightImageConfig.applyTo(dataPageRightImage)
        dataPageRightImage.pivotX = 0F
        dataPageRightImage.pivotY = mainImageHeight
        dataPageRightImage.rotationY = 0F
        dataPageRightImage.translationX = mainImageWidth
        dataPageRightImage.translationY = 0F

        dataPageBackLeftImageConfig.applyTo(dataPageBackLeftImage)
        dataPageBackLeftImage.elevation = 5F
        dataPageBackLeftImage.pivotX = 0F
        dataPageBackLeftImage.pivotY = mainImageHeight
        dataPageBackLeftImage.rotationY = 0F
        dataPageBackLeftImage.translationX = mainImageWidth
        dataPageBackLeftImage.translationY = 0F

        dataPageBackRightImageConfig.applyTo(dataPageBackRightImage)
        dataPageBackRightImage.elevation = 4F
        dataPageBackRightImage.pivotX = 0F
        dataPageBackRightImage.pivotY = mainImageHeight
        dataPageBackRightImage.rotationY = 0F
        dataPageBackRightImage.translationX = mainImageWidth
        dataPageBackRightImage.translationY = 0F

        dataPageLeftImage.elevation = 3F
        dataPageLeftImage.pivotX = 0F
        dataPageLeftImage.pivotY = mainImageHeight
        dataPageLeftImage.rotationY = 0F
        dataPageLeftImage.translationX = mainImageWidth
        dataPageLeftImage.translationY = 0F

        touchPoint.elevation = if (pageToOpen == Page.DATA_PAGE_FRONT) {
            2F
        } else {
            0F
        }
        // Both branches put the touch point pivot at the same parent x, half an image width right
        // of its untranslated centre: with mainImageWidth 400 and touchPointWidth 40, pivotX is
        // 220 on the left page and 400 + (-180) = 220 on the right. A 180° turn about that line
        // mirrors the touch point one image width across.
        if (touchPointOnRightPage) {
            touchPoint.translationX = mainImageWidth
            touchPoint.pivotX = (- mainImageWidth / 2) + touchPointWidth / 2F
            touchPoint.rotationY = 0F
        } else {
            touchPoint.translationX = 0F
            touchPoint.pivotX = (mainImageWidth / 2) + touchPointWidth / 2F
            touchPoint.rotationY = 180F
        }
        touchPoint.pivotY = (mainImageHeight / 2) + touchPointWidth / 2F

        dataPageRightImage.elevation = 1F
        dataPageRightImage.pivotX = 0F
        dataPageRightImage.pivotY = mainImageHeight
        dataPageRightImage.rotationY = 0F
        dataPageRightImage.translationX = mainImageWidth
        dataPageRightImage.translationY = 0F

        backImage.elevation = 0F
        backImage.pivotX = 0F
        backImage.pivotY = mainImageHeight
        backImage.rotationY = 0F
        backImage.translationX = mainImageWidth
        backImage.translationY = 0F

        // The content pivot is its measured centre shifted by the touch point offset
        // (mainImageWidth on the right page, 0 on the left); measured sizes are 0 before layout.
        contentView.pivotX = (contentView.measuredWidth / 2F) + touchPoint.translationX
        contentView.pivotY = (contentView.measuredHeight / 2F) + touchPoint.translationY

        // Cancels the touch point's offset on screen: on the right page with mainImageWidth 400,
        // the content moves 400 to the left.
        if (translateContentViewToTouchPoint) {
            contentView.translationX = contentView.translationX - touchPoint.translationX
            contentView.translationY = contentView.translationY - touchPoint.translationY
        }
    }

    /**
     * init(UIResources) overwrites this, so call it after init and before reset.
     */
    fun setInitialDataPageLeftImageDrawable(@Nullable imageDrawable: Drawable?) {
        dataPageLeftImageConfig.setDrawable(imageDrawable)
    }

    fun setInitialDataPageLeftImageResource(@DrawableRes imageResource: Int) {
        dataPageLeftImageConfig.setResourceId(imageResource)
    }

    fun setInitialDataPageRightImageDrawable(@Nullable imageDrawable: Drawable?) {
        dataPageRightImageConfig.setDrawable(imageDrawable)
    }

    /**
     * Read when open is called without an argument and by reset for the touch point elevation, so
     * call reset after changing it.
     */
    fun setPageToOpen(@NonNull pageToOpen: Page) {
        this.pageToOpen = pageToOpen
    }

    @JvmOverloads
    fun setTouchPointOnRightPage(touchPointOnRightPage: Boolean, translateContentViewToTouchPoint: Boolean = false) {
        this.touchPointOnRightPage = touchPointOnRightPage
        this.translateContentViewToTouchPoint = translateContentViewToTouchPoint
    }
}
