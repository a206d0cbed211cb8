/*
 * Request body pairing a journey id with Base64 input, which Gson writes as JourneyId and
 * Base64Input.
 */
package com.renvovo.idscan.bento.enterprice.data.liveness

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestPassiveLiveness(
    @SerializedName("JourneyId")
    @Expose
    val journeyId: String,
    @SerializedName("Base64Input")
    @Expose
    val base64Input: String
)
