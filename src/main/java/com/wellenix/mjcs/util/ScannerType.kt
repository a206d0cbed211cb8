/*
 * Holds the settings for one camera scan: orientation, image limits, template, button visibility,
 * timings, quality checks and the kind of scan. The Factory builds each preset from
 * getDefaultScanner and then overrides a few fields, so a change to the default reaches every
 * preset that does not override it. Instances pass between Android components as Parcelables.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and with
 * the same types, and the platform rebuilds instances through CREATOR.
 */
package com.wellenix.mjcs.util

import android.os.Parcel
import android.os.Parcelable
import android.view.Surface
import com.wellenix.bento.annotation.Internal
import com.wellenix.mjcs.customerJourney.QualityCheckConfig
import strings.StringDecoder

@Internal
class ScannerType() : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering or adding a
     * field on one side only shifts every later read. Because this() runs the property
     * initialisers first, a null string read can fall back to those defaults.
     */
    constructor(parcel: Parcel) : this() {
        rotation = parcel.readInt()
        maxEdgeLength = parcel.readInt()
        // Booleans are stored as a single byte, and any nonzero value reads back as true.
        isFrameProcessing = parcel.readByte() != 0.toByte()
        photoSize = parcel.readInt()
        popupMessage = parcel.readInt()
        template = parcel.readString() ?: StringDecoder.decode(33331)
        isCaptureButtonVisible = parcel.readByte() != 0.toByte()
        isCancelButtonVisible = parcel.readByte() != 0.toByte()
        isInfoButtonVisible = parcel.readByte() != 0.toByte()
        cameraFacing = parcel.readInt()
        popupDuration = parcel.readLong()
        templateDuration = parcel.readLong()
        captureButtonShowDelay = parcel.readLong()
        manualCaptureToggleAppearDelay = parcel.readLong()
        qualityCheckConfig = parcel.readParcelable<QualityCheckConfig>(QualityCheckConfig::class.java.classLoader)
            ?: QualityCheckConfig()
        // The enum is written by name, and valueOf turns it back. An unknown name throws, and a
        // null name becomes CUSTOM.
        type = parcel.readString()?.let { Type.valueOf(it) } ?: Type.CUSTOM
        title = parcel.readInt()
        subTitle = parcel.readInt()
        popupMessageString = parcel.readString() ?: popupMessageString
        isSwitchButtonVisible = parcel.readByte() != 0.toByte()
    }

    /**
     * Each Factory preset sets its own Type, and an instance built directly keeps CUSTOM.
     */
    enum class Type {
        FRONT, BACK, PROOF_OF_ADDRESS, SELFIE, DEFAULT, PASSIVE_LIVENESS, CUSTOM
    }

    /**
     * The default preset sets this from the Surface.ROTATION_* constants.
     */
    var rotation = 0
    var maxEdgeLength = 0
    var isFrameProcessing = false
    var photoSize = 0
    /**
     * title and subTitle are set only by getPassiveLiveness; every other preset leaves them at 0.
     */
    var title = 0
    var subTitle = 0
    var popupMessage = 0
    var popupMessageString = StringDecoder.decode(33328)
    var template = StringDecoder.decode(33329)
    var isCaptureButtonVisible = false
    var isCancelButtonVisible = false
    var isInfoButtonVisible = false
    /**
     * No setter method or factory sets this flag, so it changes only by direct assignment or by
     * reading from a parcel.
     */
    var isSwitchButtonVisible = false
    /**
     * The selfie and passive-liveness presets set this to 1, and all other presets leave it at 0.
     */
    var cameraFacing = 0
    var popupDuration: Long = 0
    var templateDuration: Long = 0
    var captureButtonShowDelay: Long = 0
    /**
     * No preset sets this value; it is only parcelled, and toString leaves it out.
     */
    var manualCaptureToggleAppearDelay: Long = 0
    var qualityCheckConfig: QualityCheckConfig = QualityCheckConfig()
    var type: Type = Type.CUSTOM

    /**
     * This does the same as assigning isCaptureButtonVisible directly, and the Factory presets
     * call it.
     */
    fun setCaptureButtonVisibility(mCaptureButtonVisibility: Boolean) {
        isCaptureButtonVisible = mCaptureButtonVisibility
    }

    fun setCancelButtonVisibility(cancelButtonVisibility: Boolean) {
        this.isCancelButtonVisible = cancelButtonVisibility
    }

    fun setInfoButtonVisibility(infoButtonVisibility: Boolean) {
        this.isInfoButtonVisible = infoButtonVisibility
    }

    object Factory {
        /**
         * Each call returns a new instance with frame processing on, maxEdgeLength 2000, popup and
         * template durations of -1, every button hidden and type DEFAULT.
         */
        fun getDefaultScanner(message: Int): ScannerType {
            return ScannerType().apply {
                popupMessage = message
                template = StringDecoder.decode(1362)
                setCaptureButtonVisibility(false)
                setCancelButtonVisibility(false)
                setInfoButtonVisibility(false)
                cameraFacing = 0
                popupDuration = -1
                templateDuration = -1
                rotation = Surface.ROTATION_0
                isFrameProcessing = true
                maxEdgeLength = 2_000
                photoSize = 1
                type = Type.DEFAULT
            }
        }

        /**
         * Differs from the default only in the visible capture button, its delay of 15,000 and
         * type FRONT. getBackScanner matches it except for the type.
         */
        fun getFrontScanner(message: Int): ScannerType {
            return getDefaultScanner(message).apply {
                setCaptureButtonVisibility(true)
                captureButtonShowDelay = CAMERA_CAPTURE_BUTTON_SHOW_DELAY
                type = Type.FRONT
            }
        }

        fun getBackScanner(message: Int): ScannerType {
            return getDefaultScanner(message).apply {
                setCaptureButtonVisibility(true)
                captureButtonShowDelay = CAMERA_CAPTURE_BUTTON_SHOW_DELAY
                type = Type.BACK
            }
        }

        /**
         * Hides nothing new: it shows the capture button at once, because captureButtonShowDelay
         * stays 0 from the default. It also raises maxEdgeLength to 5000, turns frame processing
         * off and sets photoSize to 0.
         */
        fun getProofOfAddressScanner(message: Int): ScannerType {
            return getDefaultScanner(message).apply {
                template = StringDecoder.decode(1364)
                setCaptureButtonVisibility(true)
                maxEdgeLength = 5_000
                isFrameProcessing = false
                photoSize = 0
                type = Type.PROOF_OF_ADDRESS
            }
        }

        /**
         * photoSize = 1 below repeats the default, and captureButtonShowDelay is set to 0
         * explicitly.
         */
        fun getSelfieScanner(message: Int): ScannerType {
            return getDefaultScanner(message).apply {
                cameraFacing = 1
                template = StringDecoder.decode(1365)
                setCaptureButtonVisibility(true)
                captureButtonShowDelay = 0L
                isFrameProcessing = false
                photoSize = 1
                type = Type.SELFIE
            }
        }

        /**
         * Passes 0 as the popup message, so this preset carries only the title and subTitle
         * resources.
         */
        fun getPassiveLiveness(
            title: Int,
            subTitle: Int
        ): ScannerType {
            return getDefaultScanner(0).apply {
                this.title = title
                this.subTitle = subTitle
                cameraFacing = 1
                template = StringDecoder.decode(1363)
                setCaptureButtonVisibility(true)
                captureButtonShowDelay = 0L
                isFrameProcessing = false
                photoSize = 1
                type = Type.PASSIVE_LIVENESS
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rotation)
        parcel.writeInt(maxEdgeLength)
        parcel.writeByte(if (isFrameProcessing) 1 else 0)
        parcel.writeInt(photoSize)
        parcel.writeInt(popupMessage)
        parcel.writeString(template)
        parcel.writeByte(if (isCaptureButtonVisible) 1 else 0)
        parcel.writeByte(if (isCancelButtonVisible) 1 else 0)
        parcel.writeByte(if (isInfoButtonVisible) 1 else 0)
        parcel.writeInt(cameraFacing)
        parcel.writeLong(popupDuration)
        parcel.writeLong(templateDuration)
        parcel.writeLong(captureButtonShowDelay)
        parcel.writeLong(manualCaptureToggleAppearDelay)
        // The Parcel constructor reads this back with QualityCheckConfig's class loader and falls
        // back to a new config if the result is null.
        parcel.writeParcelable(qualityCheckConfig, 1)
        parcel.writeString(type.toString())
        parcel.writeInt(title)
        parcel.writeInt(subTitle)
        parcel.writeString(popupMessageString)
        parcel.writeByte(if (isSwitchButtonVisible) 1 else 0)
    }

    /**
     * 0 means the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints the four quality-check flags instead of the config object, and leaves out title,
     * subTitle and manualCaptureToggleAppearDelay.
     */
    override fun toString(): String {
        return StringBuilder()
            .append(StringDecoder.decode(33337)).append(rotation)
            .append(StringDecoder.decode(33338)).append(maxEdgeLength)
            .append(StringDecoder.decode(33339)).append(isFrameProcessing)
            .append(StringDecoder.decode(33340)).append(photoSize)
            .append(StringDecoder.decode(33341)).append(popupMessage)
            .append(StringDecoder.decode(33342)).append(popupMessageString)
            .append(StringDecoder.decode(33343)).append(template)
            .append(StringDecoder.decode(33344)).append(isCaptureButtonVisible)
            .append(StringDecoder.decode(33345)).append(isCancelButtonVisible)
            .append(StringDecoder.decode(33346)).append(isInfoButtonVisible)
            .append(StringDecoder.decode(33347)).append(isSwitchButtonVisible)
            .append(StringDecoder.decode(33348)).append(cameraFacing)
            .append(StringDecoder.decode(33349)).append(popupDuration)
            .append(StringDecoder.decode(33350)).append(templateDuration)
            .append(StringDecoder.decode(33351)).append(captureButtonShowDelay)
            .append(StringDecoder.decode(33352)).append(qualityCheckConfig.enableAlert)
            .append(StringDecoder.decode(33353)).append(qualityCheckConfig.enableBlur)
            .append(StringDecoder.decode(33354)).append(qualityCheckConfig.enableGlare)
            .append(StringDecoder.decode(33355)).append(qualityCheckConfig.enableDistance)
            .append(StringDecoder.decode(33356)).append(type)
            .append(')')
            .toString()
    }

    companion object {
        /**
         * The front and back presets share this delay.
         */
        private const val CAMERA_CAPTURE_BUTTON_SHOW_DELAY = 15_000L

        @JvmField
        val CREATOR: Parcelable.Creator<ScannerType> = object : Parcelable.Creator<ScannerType> {
        override fun createFromParcel(parcel: Parcel): ScannerType {
            return ScannerType(parcel)
        }

        // Returns an array of the requested size with every slot null, as Parcelable.Creator
        // requires.
        override fun newArray(size: Int): Array<ScannerType?> {
            return arrayOfNulls(size)
        }
    }
    }
}
