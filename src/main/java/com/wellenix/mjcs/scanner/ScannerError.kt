package com.wellenix.mjcs.scanner

import android.os.Parcel
import android.os.Parcelable
import strings.StringDecoder

/**
 * Contains information about a scanner error.
 */
class ScannerError : Parcelable {
    /**
     * Error code. See [NONE], [GENERAL], [CAMERA], [PERMISSION_CAMERA_MISSING], [EXECUTION], [CANCELED_BY_USER].
     */
    val code: Int

    /**
     * Error message
     */
    val message: String

    constructor(code: Int, message: String) {
        this.code = code
        this.message = message
    }

    /**
     * Fields are read in the order writeToParcel writes them: the int code first, then the
     * message. A null message is replaced by a decoded fallback so message stays non-null.
     */
    constructor(parcel: Parcel) {
        code = parcel.readInt()
        message = parcel.readString() ?: StringDecoder.decode(24846)
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
    }

    /**
     * 0 means the parcel contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val NONE: Int = 0

        /** Some unspecified error  */
        const val GENERAL: Int = 0

        /** Some camera problem  */
        const val CAMERA: Int = 0

        /** Camera permission is missing  */
        const val PERMISSION_CAMERA_MISSING: Int = 0

        /** Execution failure  */
        const val EXECUTION: Int = 0

        /**
         * Manual Extraction didn't find image
         */
        const val MANUAL_EXTRACTION_IMAGE_EXTRACTION: Int = 0

        /**
         * Error appearing when the user canceled the scanner
         */
        const val CANCELED_BY_USER: Int = 0

        init {
            StringDecoder.initClass(ScannerError::class.java, 201)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ScannerError> =
            object : Parcelable.Creator<ScannerError> {
                override fun createFromParcel(`in`: Parcel): ScannerError {
                    return ScannerError(`in`)
                }

                override fun newArray(size: Int): Array<ScannerError?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
