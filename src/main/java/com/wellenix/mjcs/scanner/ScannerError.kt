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
        @JvmField
        val NONE: Int = 0

        /** Some unspecified error  */
        @JvmField
        val GENERAL: Int = 0

        /** Some camera problem  */
        @JvmField
        val CAMERA: Int = 0

        /** Camera permission is missing  */
        @JvmField
        val PERMISSION_CAMERA_MISSING: Int = 0

        /** Execution failure  */
        @JvmField
        val EXECUTION: Int = 0

        /**
         * Manual Extraction didn't find image
         */
        @JvmField
        val MANUAL_EXTRACTION_IMAGE_EXTRACTION: Int = 0

        /**
         * Error appearing when the user canceled the scanner
         */
        @JvmField
        val CANCELED_BY_USER: Int = 0

        /**
         * Runs after the field initializers above and fills the codes; they are no compile-time
         * constants, so callers read the filled values.
         */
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
