/*
 * Builds the NFC instruction animation, in which a phone and an identity document are brought
 * together, a sound and move step follows, and a checkmark ends it. initAnimation first calls the
 * superclass, then creates the document and the phone animatables from the document type and both
 * NFC locations. It builds one AnimatorSet per stage and chains them on `instruction`. The
 * creation helpers register each object with addAnimatableObject, so the document is registered
 * before the phone. start only adds the top tip after the superclass has started.
 */
package com.pelmelin.nfc.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DeviceNFCLocation.BACK_TOP_RIGHT
import com.pelmelin.core.results.DeviceNFCLocation.FRONT_TOP_LEFT
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.getPassportInnerCustomPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R

/**
 * Its type argument NFCAnimationViewData supplies the document type, UI resources and the NFC
 * locations of the document and the device that drive the whole sequence.
 */
internal class NfcAnimationView(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : InstructionView<NFCAnimationViewData>(context, attrs, defStyleAttr) {

	/**
	 * The stage sets start empty and are filled only by the branches that apply. An empty
	 * AnimatorSet in the sequential chain contributes no visible motion.
	 */
	override fun initAnimation(animationViewData: NFCAnimationViewData) {
		super.initAnimation(animationViewData)

		val documentType = animationViewData.internalDocumentType
		val uiResources = animationViewData.uiResources
		val docNFCLocation = animationViewData.docNFCLocation
		val deviceNFCLocation = animationViewData.deviceNFCLocation

		val document = createDocument(documentType, uiResources, docNFCLocation)
		// Called after createDocument, so the phone is registered second. It also receives the
		// document location, because PASSPORT_INNER_BACK_MIDDLE changes the phone's side, scale
		// and flip state.
		val phone = createDeviceAnimatable(uiResources, deviceNFCLocation, docNFCLocation)

		//BLOCK: 1ms - openClosedPassport
		val openClosedPassport: AnimatorSet = AnimatorSet()

		//BLOCK: 800ms - touchPointBlinkAnimation
		val touchPointBlinkAnimation: AnimatorSet = AnimatorSet()
		touchPointBlinkAnimation.playTogether(phone.blinkTouchPoint(), document.blinkTouchPoint())

		//BLOCK: 800ms - passportAnimation
		val documentFlipAnimation: AnimatorSet = AnimatorSet()
		val phoneFlipAnimation: AnimatorSet = AnimatorSet()

		//BLOCK: 1000ms - moveLocationAnimation
		val moveTogetherAnimation: AnimatorSet = AnimatorSet()
		// Both objects move toward each other and stop at the midpoint of their touch points
		// instead of one travelling the whole distance.
		moveTogetherAnimation.playTogether(
			phone.moveWithTouchPointTo(document, stopAtMidpoint = true),
			document.moveWithTouchPointTo(phone, stopAtMidpoint = true)
		)

		// The phone flips unless it is FRONT_TOP_LEFT with any document location other than
		// PASSPORT_INNER_BACK_MIDDLE. FRONT_TOP_LEFT with PASSPORT_INNER_BACK_MIDDLE still flips
		// the phone, matching the remap to BACK_TOP_RIGHT in createDeviceAnimatable.
		// FRONT_TOP_LEFT with a card leaves both flip sets empty.
		if (!(deviceNFCLocation == FRONT_TOP_LEFT && docNFCLocation != DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE)) {
			phoneFlipAnimation.play(
				phone.flipHorizontal(counterClockWise = false).setDuration(800)
			)
		} else {
			// In this branch the phone stays on its front side and gets a negative elevation. Only
			// a PASSPORT type flips, counter-clockwise, opposite to the phone's flip direction.
			phone.setElevation(-1f)
			if (documentType == InternalDocumentType.PASSPORT) {
				documentFlipAnimation.play(
					document.flipHorizontal(counterClockWise = true).setDuration(800)
				)
			}
		}

		// True only for PASSPORT_INNER_BACK_MIDDLE on a type that falls through to createPassport.
		// That location always takes the phone-flip branch above.
		if (document is AnimatableOpenablePassport) {
			openClosedPassport.play(
				document.open().setDuration(1)
			)

			// These are added to the same set that already holds the midpoint moves, so all four
			// start together during the 1000 ms stage.
			moveTogetherAnimation.playTogether(
				phone.moveWithTouchPointToCanvasCenter(),
				document.moveWithTouchPointToCanvasCenter()
			)
		}

		//BLOCK: 600ms - enableSystemSoundAnimation
		val systemSoundAnimation: AnimatorSet = phone.buildSoundAnimation()

		//BLOCK: 800ms - moveToLatestAnimation
		val moveToLatestAnimation: Animator = phone.buildMoveAnimation()

		// The stages run strictly one after another. Setting a duration on an AnimatorSet applies
		// it to each child, which overrides any per-child timing. The ofInt animators act as
		// pauses. For example, an openable passport with a phone flip takes
		// 1+400+800+800+1000+600+800+200+2000+1 = 6602 ms.
		instruction.playSequentially(
			openClosedPassport,
			ValueAnimator.ofInt(1).setDuration(400),
			touchPointBlinkAnimation
				.setDuration(800),
			documentFlipAnimation,
			phoneFlipAnimation,
			moveTogetherAnimation
				.setDuration(1000),
			systemSoundAnimation
				.setDuration(600),
			moveToLatestAnimation
				.setDuration(800),
			ValueAnimator.ofInt(1).setDuration(200),
			phone.buildCheckmarkAnimation()
				.setDuration(2000),
			ValueAnimator.ofInt(1).setDuration(1)
		)
	}

	override fun start() {
		super.start()
		// Set after super.start(), so the tip follows whatever state the superclass start
		// establishes.
		setTopTip(R.string.readid_touch_to_read)
	}

	private fun createDeviceAnimatable(
		uiResources: UIResources,
		deviceNFCLocation: DeviceNFCLocation,
		docNFCLocation: DocumentNFCLocation
	): NfcPhoneAnimation {
		var actualDeviceLocation: DeviceNFCLocation = deviceNFCLocation
		// For the inner back page of a passport, a front-mounted antenna is treated as a
		// back-mounted one, so the phone is shown flipped and reversed.
		if (actualDeviceLocation == FRONT_TOP_LEFT && docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
			actualDeviceLocation =
				BACK_TOP_RIGHT
		}
		val phone = NfcPhoneAnimation(context)
		phone.init(uiResources)
		phone.canvasAlignment = AnimatableObject.CanvasAlignment.BOTTOM_RIGHT
		if (docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
			// Matches the 0.8 scale given to the openable passport, so both objects keep the same
			// relative size.
			phone.contentScaleFactor = 0.8f
		}
		// Any location other than FRONT_TOP_LEFT starts the phone in its flipped state. This
		// includes the remapped case.
		if (actualDeviceLocation != FRONT_TOP_LEFT) {
			phone.setFlipped()
		}
		phone.setNfcLocation(actualDeviceLocation)
		addAnimatableObject(phone)
		return phone
	}

	private fun createDocument(
		internalDocumentType: InternalDocumentType,
		uiResources: UIResources,
		docNFCLocation: DocumentNFCLocation
	): AnimatableDocument {
		// Both TD1 and TD2 cards share one builder that takes the type. PASSPORT and every other
		// type not listed fall through to createPassport.
		val document: AnimatableDocument = when (internalDocumentType) {
			InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2 -> createIdentityCard(
				uiResources,
				docNFCLocation,
				internalDocumentType
			)

			InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> createDrivingLicence(
				uiResources,
				docNFCLocation
			)

			else -> createPassport(uiResources, docNFCLocation)
		}
		// Registration happens here for all three document kinds, so the individual builders do
		// not register.
		addAnimatableObject(document)
		return document
	}

	private fun createIdentityCard(
		uiResources: UIResources,
		docNFCLocation: DocumentNFCLocation,
		internalDocumentType: InternalDocumentType
	): AnimatableIdentityCard {
		val card = AnimatableIdentityCard(context)
		card.init(uiResources, internalDocumentType)
		val touchPointLocation = createTouchPointLocation(docNFCLocation)
		card.setTouchPointLocation(touchPointLocation)
		card.canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
		return card
	}

	private fun createDrivingLicence(
		uiResources: UIResources,
		docNFCLocation: DocumentNFCLocation
	): AnimatableDrivingLicence {
		val licence = AnimatableDrivingLicence(context)
		licence.init(uiResources)
		val touchPointLocation = createTouchPointLocation(docNFCLocation)
		licence.setTouchPointLocation(touchPointLocation)
		licence.canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
		return licence
	}

	private fun createPassport(
		uiResources: UIResources,
		docNFCLocation: DocumentNFCLocation
	): AnimatablePassport {
		// lateinit works here because each branch of the when assigns passport before it is
		// returned.
		lateinit var passport: AnimatablePassport
		when (docNFCLocation) {
			// Only this location gets an openable passport. Its left page is empty and its right
			// page shows barcode contents, and the touch point is placed on the right page.
			DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE -> {
				val openablePassport = AnimatableOpenablePassport(context)
				passport = openablePassport
				openablePassport.init(uiResources)
				val touchPointLocation: DocumentTouchPointLocation =
					createTouchPointLocation(
						docNFCLocation
					)
				openablePassport.setTouchPointLocation(touchPointLocation)
				openablePassport.canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
				openablePassport.setInitialDataPageLeftImageDrawable(getPassportInnerEmptyPageDrawable(context, uiResources))
				openablePassport.setInitialDataPageRightImageDrawable( getPassportInnerCustomPageDrawable(
					context,
					uiResources,
					R.drawable.readid_svg_passport_barcode_page_contents
				))
				openablePassport.setTouchPointOnRightPage(true)
				openablePassport.contentScaleFactor = 0.8f
			}

			else -> {
				// Every other document location uses a closed passport with the location's touch
				// point and no extra scaling.
				passport = AnimatablePassport(context)
				passport.init(uiResources)
				val touchPointLocation =
					createTouchPointLocation(docNFCLocation)
				passport.setTouchPointLocation(touchPointLocation)
				passport.canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
			}
		}
		return passport
	}

	/**
	 * A DocumentTouchPointLocation is made from the location alone. The document type plays no
	 * part.
	 */
	private fun createTouchPointLocation(docNFCLocation: DocumentNFCLocation): DocumentTouchPointLocation {
		return DocumentTouchPointLocation(docNFCLocation)
	}
}
