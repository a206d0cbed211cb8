/*
 * Gson-mapped record of a journey id and address parts, where each JSON key matches its property
 * name.
 */
package com.renvovo.idscan.bento.enterprice.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestDataChecks(

    @SerializedName(value = "journeyId")
    @Expose
    val journeyId: String,

    @SerializedName(value = "houseName")
    @Expose
    val houseName: String,

    @SerializedName(value = "postCode")
    @Expose
    val postCode: String,

    @SerializedName(value = "streetName")
    @Expose
    val streetName: String,

    @SerializedName(value = "town")
    @Expose
    val town: String
)
