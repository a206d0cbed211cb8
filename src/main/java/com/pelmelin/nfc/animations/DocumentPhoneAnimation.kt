/*
 * Builds an instruction animation in which a phone image moves until its touch point meets a
 * document image, then swaps the phone's front image twice. initAnimation creates the document
 * first and then the phone, registers both, and queues the steps on the inherited instruction set.
 * It also picks a bottom tip string from the document type, and start shows that tip after the
 * base start runs, so initAnimation must run first for any tip to appear. The phone's touch point
 * comes from DeviceTouchPointLocation, which maps each device NFC location to fixed x and y
 * offsets.
 */
package com.pelmelin.nfc.animations

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.animations.TouchPointLocation
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R

/**
 * Animation shows user document and phone touching case.
 */
internal class DocumentPhoneAnimation @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseNfcInstructionView(context, attrs, defStyleAttr) {

  /**
   * Set by initAnimation; zero means no tip has been chosen yet, and start then skips
   * setBottomTip.
   */
  @StringRes
  private var bottomTipResId = 0

  override fun initAnimation(animationViewData: NFCAnimationViewData) {
    super.initAnimation(animationViewData)

    // The document must exist before the phone's move is built, because moveWithTouchPointTo
    // targets it; this order also registers the document before the phone.
    val document = createDocument(animationViewData)
    val phone = createPhone(animationViewData.uiResources, animationViewData.deviceNFCLocation)

    val moveWithTouchPointTo = phone.moveWithTouchPointTo(document)
    // Timeline: 666 ms wait, 1333 ms move, 333 ms wait, 2000 ms with the read image, 1333 ms with
    // the check image, then a 1 ms step, 5666 ms in all. The ofInt(1) animators have no listener
    // and only take up time.
    instruction.playSequentially(
      ValueAnimator.ofInt(1).setDuration(666),
      moveWithTouchPointTo.setDuration(1333),
      ValueAnimator.ofInt(1).setDuration(333),
      phone.replaceFrontImageResource(R.drawable.readid_svg_phone_front_sideview_read).setDuration(2000),
      phone.replaceFrontImageResource(R.drawable.readid_svg_phone_front_sideview_check).setDuration(1333),
      ValueAnimator.ofInt(1).setDuration(1)
    )

    // TD1 and TD2 identity cards and both driving licence types get their own tip; every other
    // type, passports included, falls back to the passport tip.
    bottomTipResId = when (animationViewData.internalDocumentType) {
      InternalDocumentType.IDENTITY_CARD_TD1,
      InternalDocumentType.IDENTITY_CARD_TD2 -> R.string.readid_carousel_identity_card_keep
      InternalDocumentType.DRIVING_LICENCE,
      InternalDocumentType.EU_DRIVING_LICENCE -> R.string.readid_carousel_driving_licence_keep
      else -> R.string.readid_carousel_passport_keep
    }
  }

  override fun start() {
    super.start()
    if (bottomTipResId != 0) {
      setBottomTip(bottomTipResId)
    }
  }

  /**
   * The phone is drawn at 60% width and shifted -0.07 on x and -0.2 on y, with a zero initial
   * touch point width; its touch point is placed from the device NFC location rather than from
   * fixed numbers.
   */
  private fun createPhone(uiResources: UIResources, deviceNFCLocation: DeviceNFCLocation): AnimatablePhone {
    return AnimatablePhone(context).apply {
      init(uiResources)
      setInitialFrontImageResource(R.drawable.readid_svg_phone_front_sideview)
      initialImageWidthPercentage = 0.6f
      initialTranslationXPercentage = -0.07f
      initialTranslationYPercentage = -0.2f
      initialTouchPointWidthPercentage = 0f
      setTouchPointLocation(DeviceTouchPointLocation(deviceNFCLocation))

      addAnimatableObject(this)
    }
  }

  /**
   * Picks identity card, driving licence, or passport for any other document type, and registers
   * the chosen object before returning it.
   */
  private fun createDocument(nfcAnimationViewData: NFCAnimationViewData): AnimatableDocument {
    val animatableDocument = when (nfcAnimationViewData.internalDocumentType) {
      InternalDocumentType.IDENTITY_CARD_TD1,
      InternalDocumentType.IDENTITY_CARD_TD2 -> createIdentityCard(nfcAnimationViewData)
      InternalDocumentType.DRIVING_LICENCE,
      InternalDocumentType.EU_DRIVING_LICENCE -> createDrivingLicence(nfcAnimationViewData.uiResources)
      else -> createPassportDocument(nfcAnimationViewData)
    }
    animatableDocument.run { addAnimatableObject(this) }

    return animatableDocument
  }

  /**
   * Uses the same layout as the identity card: 35% width, shifted 0.07 on x, touch point at (0,
   * -0.1), and back image resource 0.
   */
  private fun createDrivingLicence(uiResources: UIResources): AnimatableDrivingLicence {
    return AnimatableDrivingLicence(context).apply {
      init(uiResources)
      setInitialFrontImageResource(R.drawable.readid_svg_driving_licence_front_sideview)
      setInitialBackImageResource(0)
      initialImageWidthPercentage = 0.35f
      initialTranslationXPercentage = 0.07f
      initialTouchPointWidthPercentage = 0f
      setTouchPointLocation(0f, -0.1f)
    }
  }

  /**
   * Unlike the driving licence, init here also receives the internal document type.
   */
  private fun createIdentityCard(nfcAnimationViewData: NFCAnimationViewData): AnimatableIdentityCard {
    return AnimatableIdentityCard(context).apply {
      init(nfcAnimationViewData.uiResources, nfcAnimationViewData.internalDocumentType)
      setInitialFrontImageResource(R.drawable.readid_svg_identity_card_front_sideview)
      setInitialBackImageResource(0)
      initialImageWidthPercentage = 0.35f
      initialTranslationXPercentage = 0.07f
      initialTouchPointWidthPercentage = 0f
      setTouchPointLocation(0f, -0.1f)
    }
  }

  /**
   * Layout follows the document NFC location. PASSPORT_INNER_BACK_MIDDLE uses the open drawable at
   * 50% width with its touch point at (0, 0.325); any other location uses the front drawable at
   * 60% width with touch point y at -0.1 and x at -0.15 only for PASSPORT_FRONT_LOW, otherwise 0.
   */
  private fun createPassportDocument(nfcAnimationViewData: NFCAnimationViewData): AnimatablePassport {
    return AnimatablePassport(context).apply {
      val documentNFCLocation = nfcAnimationViewData.docNFCLocation
      val deviceNFCLocation = nfcAnimationViewData.deviceNFCLocation
      val uiResources = nfcAnimationViewData.uiResources
      init(nfcAnimationViewData.uiResources)
      if (documentNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
        initialImageWidthPercentage = 0.5f
        setInitialFrontImageDrawable(PassportDrawables.getOpenSideDrawable(context, uiResources))
        setTouchPointLocation(0f, 0.325f)
      } else {
        initialImageWidthPercentage = 0.6f
        setInitialFrontImageDrawable(PassportDrawables.getFrontSideDrawable(context, uiResources))
        setTouchPointLocation(if (documentNFCLocation == DocumentNFCLocation.PASSPORT_FRONT_LOW) -0.15f else 0f, -0.1f)
      }
      setInitialBackImageResource(0)
      initialTouchPointWidthPercentage = 0f
      // Must be set before the check below, which may raise it from 0.07 to 0.17.
      initialTranslationXPercentage = 0.07f
      // A PASSPORT_FRONT_LOW passport paired with a device location in the top or above-middle
      // rows of the back is shifted to 0.17; all other device locations keep 0.07.
      if (documentNFCLocation == DocumentNFCLocation.PASSPORT_FRONT_LOW) {
        when (deviceNFCLocation) {
          DeviceNFCLocation.BACK_TOP_LEFT,
          DeviceNFCLocation.BACK_TOP_MIDDLE,
          DeviceNFCLocation.BACK_TOP_RIGHT,
          DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
          DeviceNFCLocation.BACK_ABOVE_MIDDLE,
          DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> {
            initialTranslationXPercentage = 0.17f
          }
          else -> {
          }
        }
      }
    }
  }

  /**
   * Each getter is a fixed lookup on the device location. For example, BACK_TOP_RIGHT yields
   * (0.425, -0.3), and any location not listed falls back to (0, -0.075).
   */
  class DeviceTouchPointLocation(private val location: DeviceNFCLocation) : TouchPointLocation {
    /**
     * X depends mostly on the row: top 0.325 to 0.425 in steps of 0.05 from left to right, above
     * middle 0.2 to 0.3, middle -0.05 and 0.05, and all three bottom locations -0.2.
     */
    override fun getOffsetXPercentage(): Float {
      return when (location) {
        DeviceNFCLocation.BACK_TOP_LEFT -> 0.325f
        DeviceNFCLocation.BACK_TOP_MIDDLE -> 0.375f
        DeviceNFCLocation.BACK_TOP_RIGHT -> 0.425f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT -> 0.2f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE -> 0.25f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> 0.3f
        DeviceNFCLocation.BACK_MIDDLE_LEFT -> -0.05f
        DeviceNFCLocation.BACK_MIDDLE_RIGHT -> 0.05f
        DeviceNFCLocation.BACK_BOTTOM_LEFT -> -0.2f
        DeviceNFCLocation.BACK_BOTTOM_MIDDLE -> -0.2f
        DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -0.2f
        DeviceNFCLocation.FRONT_TOP_LEFT -> 0.425f
        else -> 0f
      }
    }

    /**
     * Y depends on the column: left 0.25, middle -0.075, and right -0.3 in every row;
     * FRONT_TOP_LEFT also gives -0.3, and the fallback matches the middle column.
     */
    override fun getOffsetYPercentage(): Float {
      return when (location) {
        DeviceNFCLocation.BACK_TOP_LEFT -> 0.25f
        DeviceNFCLocation.BACK_TOP_MIDDLE -> -0.075f
        DeviceNFCLocation.BACK_TOP_RIGHT -> -0.3f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT -> 0.25f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE -> -0.075f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> -0.3f
        DeviceNFCLocation.BACK_MIDDLE_LEFT -> 0.25f
        DeviceNFCLocation.BACK_MIDDLE_RIGHT -> -0.3f
        DeviceNFCLocation.BACK_BOTTOM_LEFT -> 0.25f
        DeviceNFCLocation.BACK_BOTTOM_MIDDLE -> -0.075f
        DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -0.3f
        DeviceNFCLocation.FRONT_TOP_LEFT -> -0.3f
        else -> -0.075f
      }
    }

  }

}
