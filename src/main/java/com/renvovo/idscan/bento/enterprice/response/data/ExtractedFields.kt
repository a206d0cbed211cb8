/*
 * Holds one extracted name/value pair and implements Parcelable by hand, writing and reading both
 * nullable strings in the same order.
 */
package com.renvovo.idscan.bento.enterprice.response.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExtractedFields(
    @Expose @SerializedName("Name") var name: String? = null,
    @Expose @SerializedName("Value") var value: String? = null
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes; swapping either side would exchange name and value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtractedFields> = object : Parcelable.Creator<ExtractedFields> {
            override fun createFromParcel(parcel: Parcel): ExtractedFields {
                return ExtractedFields(parcel)
            }

            override fun newArray(size: Int): Array<ExtractedFields?> {
                return arrayOfNulls(size)
            }
        }
    }
}
