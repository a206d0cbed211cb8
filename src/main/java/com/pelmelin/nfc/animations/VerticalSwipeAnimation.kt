/*
 * Animates a document sliding up and down beside an upright phone side image. initAnimation builds
 * the moving document object and the fixed phone image, then moves the document by one distance
 * and back by the same amount, so it ends where it began. The distance and both images' widths,
 * offsets and scale depend on the document type. For passports, they also depend on whether the
 * NFC location is PASSPORT_INNER_BACK_MIDDLE.
 */
package com.pelmelin.nfc.animations

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableSimpleObject
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R

/**
 * Animation shows user document sliding up and down along the phone.
 */
internal class VerticalSwipeAnimation @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseNfcInstructionView(context, attrs, defStyleAttr) {

  override fun initAnimation(animationViewData: NFCAnimationViewData) {
    super.initAnimation(animationViewData)

    // Built before createDocumentObject, so the moving object is registered ahead of the phone
    // image.
    val simpleObject = createSimpleObject(animationViewData)
    createDocumentObject(animationViewData)

    // Cards and licences all move 0.46. A passport moves 0.28 when its NFC location is
    // PASSPORT_INNER_BACK_MIDDLE and 0.38 otherwise, including when the location is null.
    val swipeValue = when (animationViewData.internalDocumentType) {
      InternalDocumentType.IDENTITY_CARD_TD1,
      InternalDocumentType.IDENTITY_CARD_TD2,
      InternalDocumentType.DRIVING_LICENCE,
      InternalDocumentType.EU_DRIVING_LICENCE -> 0.46f
      else -> if (animationViewData.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) 0.28f else 0.38f
    }

    // 50 ms wait, 2000 ms move by swipeValue, 2000 ms move by -swipeValue, then a 1 ms step, 4051
    // ms in all, with a net displacement of zero.
    instruction.playSequentially(
      ValueAnimator.ofInt(1).setDuration(50),
      simpleObject.moveVertical(swipeValue).setDuration(2000),
      simpleObject.moveVertical(-swipeValue).setDuration(2000),
      ValueAnimator.ofInt(1).setDuration(1)
    )
  }

  override fun start() {
    super.start()
    setBottomTip(R.string.readid_carousel_general_slide_up_down)
  }

  private fun createSimpleObject(nfcAnimationViewData: NFCAnimationViewData): AnimatableSimpleObject {
    val simpleObject = when (nfcAnimationViewData.internalDocumentType) {
      InternalDocumentType.IDENTITY_CARD_TD1,
      InternalDocumentType.IDENTITY_CARD_TD2 -> createIdentityCardObject(nfcAnimationViewData.uiResources)
      InternalDocumentType.DRIVING_LICENCE,
      InternalDocumentType.EU_DRIVING_LICENCE -> createDrivingLicenceObject(nfcAnimationViewData.uiResources)
      else -> createPassportObject(nfcAnimationViewData.uiResources, nfcAnimationViewData.docNFCLocation)
    }
    addAnimatableObject(simpleObject)
    return simpleObject
  }

  /**
   * Sets up the phone vertical side image at 20% width. It uses x 0.02 and scale 1 for cards and
   * licences, x 0.09 and scale 0.75 for an inner-back-middle passport, and x 0.01 and scale 1 for
   * other passports.
   */
  private fun createDocumentObject(nfcAnimationViewData: NFCAnimationViewData): AnimatableSimpleObject {
    return AnimatableSimpleObject(context).apply {
      init(nfcAnimationViewData.uiResources)
      when (nfcAnimationViewData.internalDocumentType) {
        InternalDocumentType.IDENTITY_CARD_TD1,
        InternalDocumentType.IDENTITY_CARD_TD2,
        InternalDocumentType.DRIVING_LICENCE,
        InternalDocumentType.EU_DRIVING_LICENCE -> {
          initialTranslationXPercentage = 0.02f
          contentScaleFactor = 1f
        }
        else -> {
          if (nfcAnimationViewData.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
            initialTranslationXPercentage = 0.09f
            contentScaleFactor = 0.75f
          } else {
            initialTranslationXPercentage = 0.01f
            contentScaleFactor = 1f
          }
        }
      }
      setInitialFrontImageResource(R.drawable.readid_svg_phone_front_vertical_sideview)
      initialImageWidthPercentage = 0.2f

      addAnimatableObject(this)
    }
  }

  /**
   * A null docNFCLocation fails the equality check, so it gets the front side drawable at 20%
   * width and y -0.18.
   */
  private fun createPassportObject(uiResources: UIResources, docNFCLocation: DocumentNFCLocation?) =
    AnimatableSimpleObject(context).apply {
      init(uiResources)
      if (docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
        setInitialFrontImageDrawable(PassportDrawables.getOpenVerticalSideDrawable(context, uiResources))
        initialImageWidthPercentage = 0.28f
        initialTranslationYPercentage = -0.1f
      } else {
        setInitialFrontImageDrawable(PassportDrawables.getVerticalFrontSideDrawable(context, uiResources))
        initialImageWidthPercentage = 0.2f
        initialTranslationYPercentage = -0.18f
      }
    }

  /**
   * Matches the driving licence object except for the image: 21% width and y -0.28.
   */
  private fun createIdentityCardObject(uiResources: UIResources) = AnimatableSimpleObject(context).apply {
    init(uiResources)
    setInitialFrontImageResource(R.drawable.readid_svg_identity_card_front_sideview_vertical)
    initialImageWidthPercentage = 0.21f
    initialTranslationYPercentage = -0.28f
  }

  private fun createDrivingLicenceObject(uiResources: UIResources) = AnimatableSimpleObject(context).apply {
    init(uiResources)
    setInitialFrontImageResource(R.drawable.readid_svg_driving_licence_front_sideview_vertical)
    initialImageWidthPercentage = 0.21f
    initialTranslationYPercentage = -0.28f
  }
}
