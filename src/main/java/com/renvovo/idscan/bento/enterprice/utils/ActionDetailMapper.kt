/*
 * Turns a list of liveness action details into multipart form parts for an OkHttp upload. Each
 * entry adds an action field and a result field, plus a JPEG-style file part only when it has
 * image bytes. Every part name embeds the entry's list index, so the server can group the parts of
 * one entry.
 */
package com.renvovo.idscan.bento.enterprice.utils

import com.renvovo.idscan.bento.enterprice.RequestLiveness

import strings.Q

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.MultipartBody.Part.Companion.createFormData
import okhttp3.RequestBody

object ActionDetailMapper {

    private val ACTION: String? = null
    private val ACTION_DETAILS: String? = null
    private val FILE_NAME_PREFIX: String? = null
    private val FILE_NAME_SUFFIX: String? = null
    private val IMAGE: String? = null
    private val RESULT: String? = null

    init {
        // Class-level setup by the string decoder
        Q.a(ActionDetailMapper::class.java, 475)
    }

    fun mapToParts(actionDetails: List<RequestLiveness.ActionDetail>): List<MultipartBody.Part> {
        val actionDetailParts: MutableList<MultipartBody.Part> = mutableListOf()
        // Example: two entries, where only the second has image bytes, give five parts: two for
        // index 0, then three for index 1.
        actionDetails.forEachIndexed { index, value ->
            actionDetailParts.add(createFormData("${Q.a(24261)}$index${Q.a(24262)}", value.action.toString()))
            actionDetailParts.add(createFormData("${Q.a(24261)}$index${Q.a(24263)}", value.result.toString()))
            // When imageBytes is null the entry is sent without a file part; the file name also
            // carries the index.
            value.imageBytes?.let { imageBytes ->
                actionDetailParts.add(createFormData("${Q.a(24261)}$index${Q.a(24264)}", "${Q.a(24265)}$index${Q.a(24266)}",
                    RequestBody.create(Q.a(24267).toMediaTypeOrNull(), imageBytes))
                )
            }
        }
        return actionDetailParts
    }

}
