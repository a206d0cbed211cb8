package com.renvovo.idscan.bento.enterprice

import com.renvovo.idscan.bento.enterprice.data.liveness.PassiveLivenessError
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.journey.ImageQualityCheck
import com.renvovo.idscan.bento.enterprice.journey.ImageQualityCheck.ImageQualityCheckStatus
import com.renvovo.idscan.bento.enterprice.utils.HighLevelResultEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.Q

/**
 * Upload result; only fields marked with Expose map from JSON, and passiveLivenessError is filled
 * in by the caller rather than by Gson.
 */
data class ResponseUpload(
        @Expose
        @SerializedName(value = "CurrentResult")
        var currentResult: String? = null,
        @Expose
        @SerializedName(value = "EntryData")
        var entryData: Map<String, String>? = null,
        @Expose
        @SerializedName(value = "EntryDateTime")
        var entryDateTime: String? = null,
        @Expose
        @SerializedName(value = "EntryImages")
        var entryImages: List<EntryImages>? = null,
        @Expose
        @SerializedName(value = "HasError")
        var isHasError: Boolean = false,
        @Expose
        @SerializedName(value = "IsFinished")
        var isFinished: Boolean = false,
        @Expose
        @SerializedName(value = "RequiredAction")
        private val requiredAction: String = Q.a(5629),
        @Expose
        @SerializedName(value = "ResultDetails")
        var resultDetails: List<String>? = null,
        @Expose
        @SerializedName(value = "PersonEntryId")
        var personEntryId: String? = null,
        @Expose
        @SerializedName(value = "HighLevelResult")
        private val highLevelResult: String? = null,

        // Passive Liveness Error
        var passiveLivenessError: PassiveLivenessError = PassiveLivenessError.UNKNOWN

) : Response() {
    enum class CurrentResultEnum(val value: String) {
        CASE_UPDATE_FAILED("CaseUpdateFailed"),
        ERROR_SAVING_DATA("ErrorSavingData"),
        FAILED("Failed"),
        PASS("Pass"),
        PROCESSING_ERROR("ProcessingError"),
        SPECIFIED_ENTRY_NOT_FOUND("SpecifiedEntryNotFound");
    }

    /**
     * Any unrecognised or null currentResult maps to PROCESSING_ERROR, so callers never see a null
     * result.
     */
    val currentResultEnum: CurrentResultEnum
        get() = when (currentResult) {
            Q.a(5638) -> CurrentResultEnum.PASS
            Q.a(5633) -> CurrentResultEnum.FAILED
            Q.a(5636) -> CurrentResultEnum.SPECIFIED_ENTRY_NOT_FOUND
            Q.a(5635) -> CurrentResultEnum.ERROR_SAVING_DATA
            Q.a(5634) -> CurrentResultEnum.CASE_UPDATE_FAILED
            Q.a(5637) -> CurrentResultEnum.PROCESSING_ERROR
            else -> CurrentResultEnum.PROCESSING_ERROR
        }

    fun getReferenceNumber(): String? {
        return entryData?.get(Q.a(5645))
    }

    /**
     * Each detail is split on the separator; entries not yielding exactly two parts are dropped,
     * and a repeated key keeps its last value.
     */
    val resultDetailsMap: Map<String, String>
        get() {
            val map = hashMapOf<String, String>()
            if (resultDetails != null) {
                for (expression in resultDetails!!) {
                    // Trailing empty parts are removed first, so an entry ending in the separator
                    // gives one part and is skipped.
                    val kv = expression.split(Q.a(5646).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (kv.size == 2) map[kv[0]] = kv[1]
                }
            }
            return map
        }
    /**
     * Nullable, since getEnumByString receives highLevelResult, which may be null.
     */
    val highLevelResultEnum: HighLevelResultEnum?
        get() {
            return HighLevelResultEnum.getEnumByString(highLevelResult)
        }

    override fun toString(): String {
        return "${Q.a(5649)}$personEntryId${Q.a(5650)}$currentResult${Q.a(5651)}$requiredAction${Q.a(5652)}${this.isFinished}${Q.a(5653)}${this.isHasError}\n"
    }

    val journeyId: String?
        get() = personEntryId

    fun getRequiredAction(): Action = parseAction(requiredAction)

    val nextRequiredAction: Action
        get() {
            // Falls back to a fixed action string when entryData or its key is absent, so
            // parseAction always gets a value.
            val nextRequiredAction = entryData?.get(Q.a(5643)) ?: Q.a(5644)
            return parseAction(nextRequiredAction)
        }

    private val tripleScanResult: HighLevelResultEnum?
        get() = HighLevelResultEnum.getEnumByString(entryData?.get(Q.a(5630)))

    /**
     * For liveness, passive liveness and NFC steps the triple scan result is hidden and null is
     * returned.
     */
    val tripleScanReason: HighLevelResultEnum?
        get() {
            return when (getRequiredAction()) {
                Action.Liveness, Action.PassiveLiveness, Action.NfcScan -> null
                else -> tripleScanResult
            }
        }

    /**
     * Builds a new ImageQualityCheck on every read from four entryData keys; missing keys are
     * passed as null to getEnumByString.
     */
    val imageQualityCheck: ImageQualityCheck
        get() {
            return ImageQualityCheck(
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5639))),
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5640))),
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5641))),
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5642)))
            )
        }

}
