/*
 * Gson model of a login reply that carries only the access_token value as token; toString puts
 * that value after a fixed prefix.
 */
package com.renvovo.idscan.bento.enterprice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.Q

data class ResponseLogin(
        @Expose
        @SerializedName(value = "access_token")
        val token: String? = null)
{
    override fun toString(): String = "${Q.a(27201)}$token)"
}
