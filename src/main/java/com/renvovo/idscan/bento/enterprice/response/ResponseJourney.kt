/*
 * Holds a journey result read from JSON by Gson through the exposed, serialized names, and passed
 * between Android components as a Parcelable. Helpers turn the result details into a map, look up
 * additional data by name, and convert the result text into HighLevelResultEnum. The parcel
 * constructor and writeToParcel must keep the same field order and matching list calls.
 */
package com.renvovo.idscan.bento.enterprice.response

import android.os.Parcel
import android.os.Parcelable
import com.renvovo.idscan.bento.enterprice.AdditionalDataEntry
import com.renvovo.idscan.bento.enterprice.response.data.EnterpriseJourneyStep
import com.renvovo.idscan.bento.enterprice.response.data.ProcessedDocuments
import com.renvovo.idscan.bento.enterprice.utils.HighLevelResultEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import strings.StringDecoder

class ResponseJourney : Parcelable {

    /**
     * Initiated date-time
     */
    @Expose
    @SerializedName("InitiatedDateTime")
    var initiatedDateTime: String? = null

    /**
     * Journey ID
     */
    @Expose
    @SerializedName("JourneyId")
    var journeyId: String? = null

    /**
     * High level result of the journey
     */
    @Expose
    @SerializedName("HighLevelResult")
    var highLevelResult: String? = null

    /**
     * List of additional details about the high level result.
     */
    @Expose
    @SerializedName("HighLevelResultDetails")
    var highLevelResultDetails: List<String>?  = null

    /**
     * Additional data associated with the journey
     */
    @Expose
    @SerializedName("AdditionalData")
    var additionalData: List<AdditionalDataEntry>? = null

    /**
     * Journey reference number
     */
    @Expose
    @SerializedName("ReferenceNumber")
    var referenceNumber: String? = null

    /**
     * Journey steps
     */
    @Expose
    @SerializedName("JourneySteps")
    var journeySteps: List<EnterpriseJourneyStep>? = null

    /**
     * List of processed documents
     */
    @Expose
    @SerializedName("ProcessedDocuments")
    var processedDocuments: List<ProcessedDocuments>? = null

    /**
     * Every argument defaults to null, so callers can name only the fields they have.
     */
    constructor(
        initiatedDateTime: String? = null,
        journeyId: String? = null,
        highLevelResult: String? = null,
        highLevelResultDetails: List<String>? = null,
        additionalData: List<AdditionalDataEntry>? = null,
        referenceNumber: String? = null,
        journeySteps: List<EnterpriseJourneyStep>? = null,
        processedDocuments: List<ProcessedDocuments>? = null
    ) {
        this.initiatedDateTime = initiatedDateTime
        this.journeyId = journeyId
        this.highLevelResult = highLevelResult
        this.highLevelResultDetails = highLevelResultDetails
        this.additionalData = additionalData
        this.referenceNumber = referenceNumber
        this.journeySteps = journeySteps
        this.processedDocuments = processedDocuments
    }

    /**
     * Each detail is split with a decoded separator used as a regex, trailing empty parts are
     * dropped, and only two-part results are kept. With separator S, "ASB" maps A to B, "AS"
     * leaves one part and is skipped, "ASBSC" gives three parts and is skipped, and "SB" maps an
     * empty key to B. Later duplicates overwrite earlier ones, and a null list gives an empty map.
     */
    fun getResultDetailsMap(): Map<String, String> {
        val map = hashMapOf<String, String>()

        highLevelResultDetails?.forEach {
            val keyValuePair = it.split(StringDecoder.decode(14423).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (keyValuePair.size == 2) {
                map[keyValuePair[0]] = keyValuePair[1]
            }
        }

        return map
    }

    fun getHighLevelResultEnum(): HighLevelResultEnum {
        return HighLevelResultEnum.getEnumByString(this.highLevelResult)
    }

    /**
     * Leaves every field null; for a bare call, Kotlin picks this over the all-default
     * constructor.
     */
    constructor() {}
    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    private constructor(`in`: Parcel) {
        initiatedDateTime = `in`.readString()
        journeyId = `in`.readString()
        highLevelResult = `in`.readString()
        highLevelResultDetails = `in`.createStringArrayList()
        additionalData = `in`.createTypedArrayList(AdditionalDataEntry.CREATOR)
        referenceNumber = `in`.readString()
        journeySteps = `in`.createTypedArrayList(EnterpriseJourneyStep.CREATOR)
        processedDocuments = `in`.createTypedArrayList(ProcessedDocuments.CREATOR)
    }

    /**
     * Returns the first entry whose name equals the key, or null when additionalData is null or
     * nothing matches.
     */
    fun getAdditionalDataEntryByKey(key: String): AdditionalDataEntry? {
        return additionalData?.find { it.name == key }
    }

    /**
     * Lists go through writeStringList and writeTypedList, which the parcel constructor mirrors
     * with createStringArrayList and createTypedArrayList using each element type's CREATOR; null
     * lists come back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(initiatedDateTime)
        dest.writeString(journeyId)
        dest.writeString(highLevelResult)
        dest.writeStringList(highLevelResultDetails)
        dest.writeTypedList(additionalData)
        dest.writeString(referenceNumber)
        dest.writeTypedList(journeySteps)
        dest.writeTypedList(processedDocuments)
    }

    override fun describeContents(): Int {
        // Zero, because no file descriptors are written.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseJourney> =
            object : Parcelable.Creator<ResponseJourney> {
                override fun createFromParcel(`in`: Parcel): ResponseJourney {
                    return ResponseJourney(`in`)
                }

                override fun newArray(size: Int): Array<ResponseJourney?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
