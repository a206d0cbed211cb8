/*
 * Models an upload reply read by Gson and derives typed views from its raw strings on every read,
 * with nothing cached. currentResult, highLevelResult and several entryData entries are matched
 * against decoded strings to give CurrentResultEnum, HighLevelResultEnum, ImageQualityCheck and
 * Action values. The file-level parseAction turns a required-action string into an Action carrying
 * its attempt state, and it serves both getRequiredAction and nextRequiredAction.
 * passiveLivenessError has no @Expose, so a Gson instance set to expose-only fields neither reads
 * nor writes it.
 */
package com.renvovo.idscan.bento.enterprice

import com.renvovo.idscan.bento.enterprice.data.liveness.PassiveLivenessError
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.journey.ImageQualityCheck
import com.renvovo.idscan.bento.enterprice.journey.ImageQualityCheck.ImageQualityCheckStatus
import com.renvovo.idscan.bento.enterprice.journey.RequiredActionAttempted
import com.renvovo.idscan.bento.enterprice.utils.HighLevelResultEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.Q
import strings.StringDecoder

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and keys missing from
 * the JSON keep these defaults.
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
    /**
     * currentResultEnum compares currentResult with Q.a strings, not with these value texts.
     */
    enum class CurrentResultEnum(val value: String) {
        CASE_UPDATE_FAILED("CaseUpdateFailed"),
        ERROR_SAVING_DATA("ErrorSavingData"),
        FAILED("Failed"),
        PASS("Pass"),
        PROCESSING_ERROR("ProcessingError"),
        SPECIFIED_ENTRY_NOT_FOUND("SpecifiedEntryNotFound");
    }

    /**
     * A null result and an unrecognised result both map to PROCESSING_ERROR, so callers cannot
     * tell a missing result from a reported processing error.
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

    /**
     * Null when entryData is absent or lacks the key.
     */
    fun getReferenceNumber(): String? {
        return entryData?.get(Q.a(5645))
    }

    /**
     * Built anew on each read. Each detail is split on the Q.a(5646) text, used as a regex, and
     * trailing empty parts are dropped. Only exactly two parts are kept: key<sep>value maps key to
     * value, while key<sep>a<sep>b, or a text with no separator, is skipped. A later repeated key
     * overwrites an earlier one.
     */
    val resultDetailsMap: Map<String, String>
        get() {
            val map = hashMapOf<String, String>()
            if (resultDetails != null) {
                for (expression in resultDetails!!) {
                    val kv = expression.split(Q.a(5646).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (kv.size == 2) map[kv[0]] = kv[1]
                }
            }
            return map
        }
    val highLevelResultEnum: HighLevelResultEnum?
        get() {
            return HighLevelResultEnum.getEnumByString(highLevelResult)
        }

    /**
     * Lists the entry id, the current result and the raw required action, then the finished and
     * error flags, ending in a newline.
     */
    override fun toString(): String {
        return "${Q.a(5649)}$personEntryId${Q.a(5650)}$currentResult${Q.a(5651)}$requiredAction${Q.a(5652)}${this.isFinished}${Q.a(5653)}${this.isHasError}\n"
    }

    val journeyId: String?
        get() = personEntryId

    /**
     * Re-parsed on each call; when the JSON lacks RequiredAction, the Q.a(5629) default is parsed
     * instead.
     */
    fun getRequiredAction(): Action = parseAction(requiredAction)

    val nextRequiredAction: Action
        get() {
            // When entryData or this entry is missing, the Q.a(5644) text is parsed instead, so
            // the result is never null.
            val nextRequiredAction = entryData?.get(Q.a(5643)) ?: Q.a(5644)
            return parseAction(nextRequiredAction)
        }

    /**
     * Read from entryData rather than from the HighLevelResult field.
     */
    private val tripleScanResult: HighLevelResultEnum?
        get() = HighLevelResultEnum.getEnumByString(entryData?.get(Q.a(5630)))

    val tripleScanReason: HighLevelResultEnum?
        get() {
            // Null for liveness, passive liveness and NFC steps; otherwise the entryData result,
            // which can itself be null.
            return when (getRequiredAction()) {
                Action.Liveness, Action.PassiveLiveness, Action.NfcScan -> null
                else -> tripleScanResult
            }
        }

    val imageQualityCheck: ImageQualityCheck
        get() {
            // Each of the four statuses comes from its own entryData entry, and a missing entry is
            // passed to getEnumByString as null.
            return ImageQualityCheck(
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5639))),
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5640))),
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5641))),
                    ImageQualityCheckStatus.getEnumByString(entryData?.get(Q.a(5642)))
            )
        }

}

@JvmField val BACKSIDE: String? = null
@JvmField val FRONTSIDE: String? = null
@JvmField val SELFIE: String? = null
@JvmField val LIVENESS: String? = null
@JvmField val PASSIVE_LIVENESS: String? = null
@JvmField val NFCSCAN: String? = null
@JvmField val DATACHECKS: String? = null
@JvmField val ADDRESS_DOCUMENT: String? = null
@JvmField val NONE: String? = null
private val SECOND_SCAN: String? = null
private val THIRD_SCAN: String? = null
@JvmField val GENERAL: String? = null
@JvmField val UNKNOWN: String? = null
@JvmField val KEY_IEOS_NEXT_REQUIRED_ACTION: String? = null

// Fills in the string constants above when the file class is initialised.
private val constantsFilled = StringDecoder.fillConstants(
    Class.forName("com.renvovo.idscan.bento.enterprice.ResponseUploadKt"), 668
)

/**
 * Splits an action string into a step and an attempt. The suffix decides the attempt, and the text
 * before the separator decides the Action. A string with no known suffix counts as a first
 * attempt, and an unmatched name gives Action.Unknown.
 */
fun parseAction(action: String): Action {
    val state = when {
        // Checked before the third-attempt suffix, so a string that ends in both counts as a
        // second attempt.
        action.endsWith(StringDecoder.decode(13099)) -> RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT
        action.endsWith(StringDecoder.decode(13100)) -> RequiredActionAttempted.REQUIRED_ACTION_THIRD_ATTEMPT
        else -> RequiredActionAttempted.REQUIRED_ACTION_FIRST_ATTEMPT
    }

    // substringBefore returns the whole string when the separator is absent, so a bare name with
    // no attempt suffix still matches.
    return when (action.substringBefore(StringDecoder.decode(13101))) {
        StringDecoder.decode(13107) -> Action.BackSide
        StringDecoder.decode(13106) -> Action.FrontSide
        StringDecoder.decode(13108) -> Action.Selfie
        StringDecoder.decode(13110) -> Action.Liveness
        StringDecoder.decode(13102) -> Action.PassiveLiveness
        StringDecoder.decode(13105) -> Action.NfcScan
        StringDecoder.decode(13109) -> Action.DataChecks
        StringDecoder.decode(13103) -> Action.AddressDocument
        StringDecoder.decode(13104) -> Action.None
        else -> Action.Unknown
    }.apply {
        isRetry = state in arrayOf(
            RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT,
            RequiredActionAttempted.REQUIRED_ACTION_THIRD_ATTEMPT
        )
        // Keeps the full input, suffix included.
        rawAction = action
        attempt = state
    }
}
