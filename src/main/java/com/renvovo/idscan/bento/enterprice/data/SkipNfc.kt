/*
 * Gson-mapped record pairing a journey id with a reason string, where the JSON keys match the
 * property names.
 */
package com.renvovo.idscan.bento.enterprice.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SkipNfc(

    @SerializedName(value = "journeyId")
    @Expose
    val journeyId: String,

    @SerializedName(value = "reason")
    @Expose
    val reason: String
)
