/*
 * Makes the model's verification status parcelable without carrying any of its data: nothing is
 * written, and the parcel constructor ignores its argument, so the receiver gets a newly built
 * instance.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

class VerificationStatus @Suppress("UNUSED_PARAMETER") constructor(parcel: Parcel) : nl.galtatia.mrtd.model.VerificationStatus(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        /**
         * CREATOR is typed to the base model class, so code expecting that type can take its
         * result directly.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<nl.galtatia.mrtd.model.VerificationStatus> =
            object : Parcelable.Creator<nl.galtatia.mrtd.model.VerificationStatus> {
                override fun createFromParcel(source: Parcel): nl.galtatia.mrtd.model.VerificationStatus {
                    return VerificationStatus(source)
                }

                override fun newArray(size: Int): Array<nl.galtatia.mrtd.model.VerificationStatus?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
