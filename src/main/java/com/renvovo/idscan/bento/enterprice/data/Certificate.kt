/*
 * Parcelable pair of a hostname and a sha string; @Parcelize generates the parcel code.
 */
package com.renvovo.idscan.bento.enterprice.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Certificate(
    val hostname: String,
    val sha: String
) : Parcelable
