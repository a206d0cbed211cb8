/*
 * Holds one name/value string pair that Gson maps to the "Name" and "Value" JSON keys and that
 * Android can pass between components as a Parcel. writeToParcel writes name then value, and the
 * private Parcel constructor reads them back in that same order; changing either side alone would
 * swap the two fields.
 */
package com.renvovo.idscan.bento.enterprice

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.Q

class AdditionalDataEntry(
    @Expose
    @SerializedName("Name")
    var name: String? = null,
    @Expose
    @SerializedName("Value")
    var value: String? = null
) : Parcelable {

    /**
     * Chains to the primary constructor so both properties start null, then overwrites them from
     * the parcel; a null that was written comes back as null.
     */
    private constructor(input: Parcel) : this() {
        name = input.readString()
        value = input.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {

        // Assigned at class initialization through Q.a
        @JvmField
        internal val USER_NAME: String? = null
        @JvmField
        internal val PLATFORM: String? = null
        @JvmField
        internal val CUSTOMER_NUMBER: String? = null
        @JvmField
        internal val BRANCH_CODE: String? = null

        init {
            Q.a(AdditionalDataEntry::class.java, 1438)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AdditionalDataEntry> =
            object : Parcelable.Creator<AdditionalDataEntry> {
                override fun createFromParcel(source: Parcel): AdditionalDataEntry {
                    return AdditionalDataEntry(source)
                }

                override fun newArray(size: Int): Array<AdditionalDataEntry?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
