/*
 * Holds build, API, edition and expiry details that Gson fills from the JSON keys named in each
 * @SerializedName, and carries them between Android components as a Parcelable. All five values
 * are nullable strings. Android rebuilds an instance through CREATOR, which calls the Parcel
 * constructor; that constructor reads the values back by position, so it must match the order used
 * by writeToParcel.
 */
package com.renvovo.idscan.bento.enterprice.response.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.Q

data class ResponseVersionInfo(
    @SerializedName(value = "BuildVersion")
    @Expose
    val buildVersion: String?,
    @SerializedName(value = "ApiVersion")
    @Expose
    val apiVersion: String?,
    @SerializedName(value = "Edition")
    @Expose
    val edition: String?,
    @SerializedName(value = "ExpiryDate")
    @Expose
    val expiryDate: String?,
    @SerializedName(value = "DaysToExpire")
    @Expose
    val daysToExpire: String?
) : Parcelable {

    /**
     * Reads the five strings in the same order writeToParcel writes them. Adding or moving a field
     * in only one of the two places shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buildVersion)
        parcel.writeString(apiVersion)
        parcel.writeString(edition)
        parcel.writeString(expiryDate)
        parcel.writeString(daysToExpire)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Joins encoded label strings with each value; a null field prints as the text null.
     */
    override fun toString(): String {
        return Q.a(25778) + buildVersion +
                Q.a(25779) + apiVersion +
                Q.a(25780) + edition +
                Q.a(25781) + expiryDate +
                Q.a(25782) + daysToExpire + ")"
    }

    companion object CREATOR : Parcelable.Creator<ResponseVersionInfo> {
        override fun createFromParcel(parcel: Parcel): ResponseVersionInfo {
            return ResponseVersionInfo(parcel)
        }

        override fun newArray(size: Int): Array<ResponseVersionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
