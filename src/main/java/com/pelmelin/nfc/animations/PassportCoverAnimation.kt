/*
 * Animates removing a passport cover: a covered passport opens, then the cover closes and slides
 * left while a bare passport slides right. A listener on the open step swaps the right data page
 * image and lifts the bare passport's elevation to 1. A listener on the whole instruction sets
 * that elevation back to 0 at each start. Both objects are registered as they are created, the
 * bare passport first.
 */
package com.pelmelin.nfc.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportFrontDrawable
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R

internal class PassportCoverAnimation @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseNfcInstructionView(context, attrs, defStyleAttr) {

  override fun initAnimation(animationViewData: NFCAnimationViewData) {
    super.initAnimation(animationViewData)

    val rightPassport = createPassport(animationViewData.uiResources)
    val openablePassport = createOpenablePassport(animationViewData.uiResources)

    // OpenEndListener runs when the open step finishes, just before removeCoverAnimator begins.
    val openAnimator = openablePassport.open()
    openAnimator.addListener(OpenEndListener(openablePassport, rightPassport))

    // The close and the two opposite 0.2 moves run together, so the cover splits off while it
    // closes, all within one 1500 ms set duration.
    val removeCoverAnimator = AnimatorSet().apply {
      playTogether(
        openablePassport.close(),
        openablePassport.moveHorizontal(-0.2f),
        rightPassport.moveHorizontal(0.2f)
      )
    }

    // Resets elevation at each instruction start, so every replay begins at 0 before
    // OpenEndListener lifts it to 1.
    instruction.addListener(ElevationStartListener(rightPassport))
    // Timeline: 500 ms wait, 1500 ms open, 1500 ms cover removal, 500 ms wait, 4000 ms in all.
    instruction.playSequentially(
      ValueAnimator.ofInt(1).setDuration(500),
      openAnimator.setDuration(1500),
      removeCoverAnimator.setDuration(1500),
      ValueAnimator.ofInt(1).setDuration(500)
    )
  }

  override fun start() {
    super.start()
    setBottomTip(R.string.readid_carousel_general_remove_document_covers)
  }


  /**
   * Starts shifted -0.32 on x at 0.8 content scale, with the cover image used for both the front
   * and the back.
   */
  private fun createOpenablePassport(uiResources: UIResources) = AnimatableOpenablePassport(context).apply {
    init(uiResources)
    canvasAlignment = AnimatableObject.CanvasAlignment.CENTER
    setInitialFrontImageResource(R.drawable.readid_svg_passport_cover)
    setInitialDataPageLeftImageResource(R.drawable.readid_svg_passport_cover_innerpage)
    setInitialDataPageRightImageDrawable(getPassportFrontDrawable(context, uiResources))
    setInitialBackImageResource(R.drawable.readid_svg_passport_cover, true)
    initialTranslationXPercentage = -0.32f
    contentScaleFactor = 0.8f
    touchPointScaleFactor = 0f

    addAnimatableObject(this)
  }

  private fun createPassport(uiResources: UIResources) = AnimatablePassport(context).apply {
    init(uiResources)
    canvasAlignment = AnimatableObject.CanvasAlignment.CENTER
    contentScaleFactor = 0.8f
    touchPointScaleFactor = 0f

    addAnimatableObject(this)
  }

  class OpenEndListener(
    private val openablePassport: AnimatableOpenablePassport,
    private val passport: AnimatablePassport
  ) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      // The returned animator is started here directly and runs outside the instruction sequence.
      openablePassport.replaceDataPageRightImageResource(R.drawable.readid_svg_passport_cover_innerpage).start()
      passport.elevation = 1f
    }
  }

  class ElevationStartListener(
    private val passport: AnimatablePassport
  ) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
      passport.elevation = 0f
    }
  }
}
