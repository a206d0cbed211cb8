/*
 * Holds one journey step whose fields carry Gson names and passes it between Android components as
 * a Parcelable. The four annotated fields are written to and read from the parcel in the same
 * order. stepHighLevelResult is never written; it is rebuilt from highLevelResult when a parcel is
 * read. An instance made through the primary constructor keeps UNDEFINED until a caller sets it.
 */
package com.renvovo.idscan.bento.enterprice.response.data

import android.os.Parcel
import android.os.Parcelable

import com.renvovo.idscan.bento.enterprice.utils.HighLevelResultEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnterpriseJourneyStep(
    @Expose @SerializedName("Type") var documentType: String? = null,
    @Expose @SerializedName("FailureReason") var failureReason: String? = null,
    @Expose @SerializedName("TripleScanAttempts") var tripleScanAttempts: Int = -12,
    @Expose @SerializedName("HighLevelResult") var highLevelResult: String? = null,
) : Parcelable {

    var stepHighLevelResult: HighLevelResultEnum = HighLevelResultEnum.UNDEFINED

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    ) {
        // Leaves UNDEFINED when the string is null or names no HighLevelResultEnum value.
        highLevelResult?.let { try { HighLevelResultEnum.from(it) } catch (e: NoSuchElementException) { null } }?.let {
            stepHighLevelResult = it
        }

    }

    /**
     * The write order must match the parcel constructor's read order (type, reason, attempts,
     * result), or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentType)
        parcel.writeString(failureReason)
        parcel.writeInt(tripleScanAttempts)
        parcel.writeString(highLevelResult)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EnterpriseJourneyStep> = object : Parcelable.Creator<EnterpriseJourneyStep> {
            override fun createFromParcel(parcel: Parcel): EnterpriseJourneyStep =
                EnterpriseJourneyStep(parcel)

            override fun newArray(size: Int): Array<EnterpriseJourneyStep?> = arrayOfNulls(size)
        }
    }
}
