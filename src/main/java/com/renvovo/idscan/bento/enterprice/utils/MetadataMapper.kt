/*
 * Flattens a list of Metadata into multipart form fields, four per entry: name, value, the step's
 * rawAction and the type's value. Each part name embeds the entry's index so the fields of one
 * entry stay together. The parts are collected in a HashSet, so the returned iteration order need
 * not follow the list order.
 */
package com.renvovo.idscan.bento.enterprice.utils

import com.renvovo.idscan.bento.enterprice.Metadata

import strings.Q

import okhttp3.MultipartBody
import okhttp3.MultipartBody.Part.Companion.createFormData

object MetadataMapper {

    private val METADATA: String? = null

    init {
        // Class-level setup by the string decoder
        Q.a(MetadataMapper::class.java, 910)
    }

    fun mapToParts(metadataList: List<Metadata>): Set<MultipartBody.Part> {
        val metadataParts: MutableSet<MultipartBody.Part> = hashSetOf()
        metadataList.forEachIndexed { index, value ->
            metadataParts.add(createFormData("${Q.a(13254)}$index${Q.a(13255)}", value.name))
            metadataParts.add(createFormData("${Q.a(13254)}$index${Q.a(13256)}", value.value))
            // Example: three metadata entries give twelve parts, using indices 0 to 2.
            metadataParts.add(createFormData("${Q.a(13254)}$index${Q.a(13257)}", value.step.rawAction))
            metadataParts.add(createFormData("${Q.a(13254)}$index${Q.a(13258)}", value.type.value))
        }
        return metadataParts
    }
}
