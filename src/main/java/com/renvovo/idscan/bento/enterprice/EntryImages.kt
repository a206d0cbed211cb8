/*
 * Describes one image record as Gson reads it from the "Role", "DocumentRole", "Data", "Id",
 * "IdentityMeansId" and "CreateDatetime" JSON keys, with each field left null when its key is
 * absent.
 */
package com.renvovo.idscan.bento.enterprice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.Q

@Suppress("PROTECTED_INSTANCE_WARNING")
data class EntryImages(
    @Expose
    @SerializedName("Role")
    val role: String? = null,
    @Expose
    @SerializedName("DocumentRole")
    val documentRole: String? = null,
    @Expose
    @SerializedName("Data")
    val data: String? = null,
    @Expose
    @SerializedName("Id")
    val id: String? = null,
    @Expose
    @SerializedName("IdentityMeansId")
    val identityMeansID: String? = null,
    @Expose
    @SerializedName("CreateDatetime")
    val createDatetime: String? = null
) {
    /**
     * Replaces the data-class toString, putting each field after a Q.a label and closing with ")";
     * data is printed in full, however long.
     */
    override fun toString() = Q.a(37149) + role +
            Q.a(37150) + documentRole +
            Q.a(37151) + data +
            Q.a(37152) + id +
            Q.a(37153) + identityMeansID +
            Q.a(37154) + createDatetime +
            ")"
}
