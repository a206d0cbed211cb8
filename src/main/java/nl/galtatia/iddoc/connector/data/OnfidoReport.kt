/*
 * Carries a nullable status and result through an Android Parcel, with CREATOR delegating to the
 * private constructor that reads back what writeToParcel wrote.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

class OnfidoReport(val status: String?, val result: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(result)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnfidoReport> =
            object : Parcelable.Creator<OnfidoReport> {
                override fun createFromParcel(source: Parcel): OnfidoReport {
                    return OnfidoReport(source)
                }

                override fun newArray(size: Int): Array<OnfidoReport?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Reads in write order, status then result; writeString accepts null, so a missing value comes
     * back as null rather than failing.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )
}
