package com.renvovo.idscan.bento.enterprice.response.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A document the journey processed, with the fields extracted from it.
 */
data class ProcessedDocuments(
    @Expose @SerializedName("DocumentName") var documentName: String? = null,
    @Expose @SerializedName("ExtractedFields") var extractedFields: List<ExtractedFields>? = null
) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes; reordering either side garbles unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(ExtractedFields.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentName)
        // A null list is written as length -1, and createTypedArrayList reads that back as null.
        parcel.writeTypedList(extractedFields)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessedDocuments> = object : Parcelable.Creator<ProcessedDocuments> {
            override fun createFromParcel(parcel: Parcel): ProcessedDocuments = ProcessedDocuments(parcel)

            override fun newArray(size: Int): Array<ProcessedDocuments?> = arrayOfNulls(size)
        }
    }
}
