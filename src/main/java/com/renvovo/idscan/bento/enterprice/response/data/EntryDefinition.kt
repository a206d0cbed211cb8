/*
 * Describes one entry of a journey definition with Gson-named fields; @Parcelize parcels it from
 * its constructor properties.
 */
package com.renvovo.idscan.bento.enterprice.response.data

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class EntryDefinition(
    @Expose @SerializedName("JourneyEntryDefinitionId") val journeyEntryDefinitionId: String,
    @Expose @SerializedName("JourneyDefinitionId") val journeyDefinitionId: String,
    @Expose @SerializedName("Type") val _type: Int,
    @Expose @SerializedName("Order") val order: Int,
    @Expose @SerializedName("IsOptional") val isOptional: Boolean
) : Parcelable {

    /**
     * Computed from _type on each read, so it is not parcelled; an unknown code makes
     * DefinitionType.from throw.
     */
    @IgnoredOnParcel
    val type: DefinitionType
        get() = DefinitionType.from(_type)
}
