/*
 * Builds the NFC instruction for reading a passport at its last page, with an opened passport at
 * the top left and a phone at the bottom right, both at 80% scale, on one shared timeline.
 * initAnimation creates both objects, then chains open, pause, blink, flip, move to centre and a
 * phone sequence whose content depends on where the device keeps its NFC antenna; start adds the
 * bottom tip.
 */
package com.pelmelin.nfc.animations

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.utils.getPassportInnerCustomPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R

internal class PassportLastPageInstruction : BaseNfcInstructionView {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun initAnimation(animationViewData: NFCAnimationViewData) {
        super.initAnimation(animationViewData)

        val deviceNFCLocation : DeviceNFCLocation = animationViewData.deviceNFCLocation
        val passport = createPassportAnimation(animationViewData.uiResources)
        val phone = createPhoneAnimation(animationViewData.uiResources,deviceNFCLocation)

        val blink = AnimatorSet().apply {
            // The touch points of phone and passport blink in step.
            playTogether(phone.blinkTouchPoint(), passport.blinkTouchPoint())
        }
        val move = AnimatorSet().apply {
            playTogether(phone.moveWithTouchPointToCanvasCenter(), passport.moveWithTouchPointToCanvasCenter())
        }

        val phoneSequence = AnimatorSet().apply {
            // A FRONT_TOP_LEFT phone is not flipped and gets no glow move or checkmark, only the
            // sound icon and an 800 ms pause.
            if(deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
                playSequentially(
                        phone.buildSoundAnimation().setDuration(600),
                        ValueAnimator.ofInt(1).setDuration(800)
                )
            }
            else {
                playSequentially(
                        phone.buildSoundAnimation().setDuration(600),
                        phone.buildMoveAnimation().setDuration(800),
                        ValueAnimator.ofInt(1).setDuration(200),
                        phone.buildCheckmarkAnimation().setDuration(2000)
                )
            }
        }

        // Total length is 0 + 400 + 800 + 800 + 1000 + phoneSequence + 1 ms; phoneSequence is 600
        // + 800 + 200 + 2000 = 3600 ms in general and 1400 ms for FRONT_TOP_LEFT, giving 6601 or
        // 4401 ms.
        instruction.playSequentially(
                passport.open().setDuration(0),
                ValueAnimator.ofInt(1).setDuration(400),
                blink.setDuration(800),
                phone.flipHorizontal(false).setDuration(800),
                move.setDuration(1000),
                phoneSequence,
                ValueAnimator.ofInt(1).setDuration(1)
        )
    }

    override fun start() {
        super.start()

        setBottomTip(R.string.readid_carousel_passport_last_page)
    }
    private fun createPhoneAnimation(uiResources : UIResources, deviceNfcLocation : DeviceNFCLocation): NfcPhoneAnimation {
        val phone = NfcPhoneAnimation(context)
        phone.init(uiResources)
        phone.canvasAlignment = AnimatableObject.CanvasAlignment.BOTTOM_RIGHT
        phone.contentScaleFactor = 0.80f

        // All other locations get the back view through setFlipped, which takes effect when the
        // phone is reset.
        if(deviceNfcLocation != DeviceNFCLocation.FRONT_TOP_LEFT){
            phone.setFlipped()
        }
        phone.setNfcLocation(deviceNfcLocation)

        addAnimatableObject(phone)
        return phone
    }


    private fun createPassportAnimation(uiResources : UIResources) : AnimatableOpenablePassport {
        val passport = AnimatableOpenablePassport(context)
        passport.init(uiResources)
        passport.canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT

        // An empty left page and a barcode page on the right, with the touch point on the right
        // page, set this passport apart from the photo page instruction.
        passport.setInitialDataPageLeftImageDrawable(
            getPassportInnerEmptyPageDrawable(passport.context, uiResources))
        passport.setInitialDataPageRightImageDrawable(
            getPassportInnerCustomPageDrawable(
                    passport.context,
                    uiResources,
                    R.drawable.readid_svg_passport_barcode_page_contents
            )
        )
        passport.setTouchPointOnRightPage(true)

        passport.contentScaleFactor = 0.80f
        addAnimatableObject(passport)
        return passport
    }
}
