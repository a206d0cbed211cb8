/*
 * Gson maps the passive liveness reply into this class, and every field may be null.
 * toResponseUpload folds the error flag and the error code into the embedded workflow object.
 */
package com.renvovo.idscan.bento.enterprice.data.liveness

import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponsePassiveLiveness (
    @SerializedName("ErrorCode")
    @Expose
    val errorCode: String?,
    @SerializedName("HasError")
    @Expose
    val hasError: Boolean?,
    @SerializedName("NextAction")
    @Expose
    val nextAction: String?,
    @SerializedName("RetryNumber")
    @Expose
    val retryNumber: Int?,
    @SerializedName("Workflow")
    @Expose
    val workflow: ResponseUpload?
) {

    /**
     * Returns null when workflow is absent. Otherwise it changes that same workflow instance and
     * returns it, leaving alone any field whose reply value is null.
     */
    fun toResponseUpload(): ResponseUpload? {
        return workflow?.also { resp ->
            hasError?.let { b -> resp.isHasError = b }
            // Matches the code against each PassiveLivenessError value, so an unrecognised code is
            // stored as UNKNOWN rather than dropped.
            errorCode?.let { code ->
                resp.passiveLivenessError = PassiveLivenessError.values()
                    .firstOrNull { error -> error.value == code }
                    ?: PassiveLivenessError.UNKNOWN
            }
        }
    }
}
