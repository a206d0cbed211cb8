/*
 * Builds the NFC instruction for reading a passport at its photo page, with an opened passport
 * with default pages at the top left and a phone at the bottom right, both at 80% scale. The
 * timeline matches the last page instruction: open, a 400 ms pause, blink, flip, move to centre,
 * then a phone sequence chosen by antenna location; start sets the photo page tip.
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
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R

internal class PassportPhotoPageInstruction : BaseNfcInstructionView {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context,attrs, defStyleAttr)

    override fun initAnimation(animationViewData: NFCAnimationViewData) {
        super.initAnimation(animationViewData)

        val deviceNFCLocation : DeviceNFCLocation = animationViewData.deviceNFCLocation
        val passport = createPassportAnimation(animationViewData.uiResources)
        val phone = createPhoneAnimation(animationViewData.uiResources,deviceNFCLocation)

        val blink = AnimatorSet().apply {
            playTogether(phone.blinkTouchPoint(), passport.blinkTouchPoint())
        }
        val move = AnimatorSet().apply {
            playTogether(phone.moveWithTouchPointToCanvasCenter(), passport.moveWithTouchPointToCanvasCenter())
        }

        val phoneSequence = AnimatorSet().apply {
            // FRONT_TOP_LEFT skips the glow move and checkmark, leaving a 600 ms sound icon and an
            // 800 ms pause; other locations run 3600 ms in total.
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

        // A back location, for example, gives 0 + 400 + 800 + 800 + 1000 + 3600 + 1 = 6601 ms,
        // with the 1 ms animator at the very end.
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

        setBottomTip(R.string.readid_carousel_passport_photo_page)
    }

    private fun createPhoneAnimation(uiResources : UIResources, deviceNFCLocation : DeviceNFCLocation): NfcPhoneAnimation {

        val phone = NfcPhoneAnimation(context)
        phone.init(uiResources)
        phone.canvasAlignment = AnimatableObject.CanvasAlignment.BOTTOM_RIGHT
        phone.contentScaleFactor = 0.80f

        // Only FRONT_TOP_LEFT keeps the front view; every other location flips the phone,
        // effective at its next reset.
        if(deviceNFCLocation != DeviceNFCLocation.FRONT_TOP_LEFT) {
            phone.setFlipped()
        }
        phone.setNfcLocation(deviceNFCLocation)

        addAnimatableObject(phone)
        return phone
    }


    private fun createPassportAnimation(uiResources : UIResources) : AnimatableOpenablePassport {
        val passport = AnimatableOpenablePassport(context)
        // No page images or touch point page are set, so the passport keeps the defaults of
        // AnimatableOpenablePassport.
        passport.init(uiResources)
        passport.canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT

        passport.contentScaleFactor = 0.80f

        addAnimatableObject(passport)
        return passport
    }
}
