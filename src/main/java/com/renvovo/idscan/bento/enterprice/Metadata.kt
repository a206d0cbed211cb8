/*
 * Holds one named value tied to a journey step, which Gson writes under capitalised keys. Type
 * turns an incoming string into COMPLEX only on an exact match and into SIMPLE for everything
 * else.
 */
package com.renvovo.idscan.bento.enterprice

import com.renvovo.idscan.bento.enterprice.journey.Action
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import strings.StringDecoder

data class Metadata (

    @SerializedName("Name")
    @Expose
    var name: String,

    @SerializedName("Value")
    @Expose
    var value: String,

    @SerializedName("Step")
    @Expose
    var step: Action,

    @SerializedName("Type")
    @Expose
    var type: Type
) {
    enum class Type(val value: String) {
        SIMPLE("Simple"),
        COMPLEX("Complex");

        companion object {

            /**
             * The comparison is plain string equality against StringDecoder.decode(505), so a null
             * or any other string falls through to SIMPLE.
             */
            fun getEnumByString(result: String?): Type {
                return if (result == StringDecoder.decode(505)) {
                    Type.COMPLEX
                }else {
                    Type.SIMPLE
                }
            }
        }
    }
}
