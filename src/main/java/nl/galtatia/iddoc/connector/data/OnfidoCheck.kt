/*
 * Holds a status and result string pair that moves through an Android Parcel; the private Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

class OnfidoCheck(
    val status: String?,
    val result: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Status goes first, then result; swapping either side would exchange the two values on
        // the receiving end.
        dest.writeString(status)
        dest.writeString(result)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnfidoCheck> =
            object : Parcelable.Creator<OnfidoCheck> {
                override fun createFromParcel(source: Parcel): OnfidoCheck {
                    return OnfidoCheck(source)
                }

                override fun newArray(size: Int): Array<OnfidoCheck?> {
                    return arrayOfNulls(size)
                }
            }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )
}
