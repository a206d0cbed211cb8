/*
 * Describes why a journey failed or was cancelled, as a code, a message and the journey id, and is
 * handed to the listener through MjcsEventService. It writes code, message and journey id to a
 * Parcel, and the Parcel constructor reads them back in that order.
 */
package com.wellenix.mjcs.customerJourney

import android.os.Parcel
import android.os.Parcelable
import com.wellenix.bento.annotation.Internal
import strings.Q

class CustomerJourneyError(
    val code: Int,
    val message: String,
    val journeyId: String = Q.a(26544)
) : Parcelable {

    /**
     * A null string read back is replaced by the fallback.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: Q.a(26546),
        parcel.readString() ?: Q.a(26546)
    )

    @Internal
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
        dest.writeString(journeyId)
    }

    @Internal
    override fun describeContents() = 0

    /**
     * Callers compare code against these; CustomerJourneyActivity picks one for each failure path.
     */
    companion object {
        @JvmField
        val NONE: Int = 0
        @JvmField
        val GENERAL: Int = 0
        @JvmField
        val WEB_INITIALIZING: Int = 0
        @JvmField
        val WEB_INITIALIZING_BAD_URL: Int = 0
        @JvmField
        val CAMERA: Int = 0
        @JvmField
        val EXECUTION: Int = 0
        @JvmField
        val CANCELED_BY_USER: Int = 0
        @JvmField
        val UNKNOWN_REQUIRED_ACTION: Int = 0
        @JvmField
        val NO_SERVER_RESPONSE: Int = 0

        @JvmField
        val CREATOR: Parcelable.Creator<CustomerJourneyError> = object : Parcelable.Creator<CustomerJourneyError> {
            override fun createFromParcel(parcel: Parcel): CustomerJourneyError {
                return CustomerJourneyError(parcel)
            }

            override fun newArray(size: Int): Array<CustomerJourneyError?> {
                return arrayOfNulls(size)
            }
        }

        init {
            // Fills the error codes above from the string table.
            Q.a(CustomerJourneyError::class.java, 643)
        }
    }
}
