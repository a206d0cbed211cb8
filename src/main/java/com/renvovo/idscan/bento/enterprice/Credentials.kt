/*
 * Carries the login values username, password, area and grantType, plus an optional token, with
 * defaults taken from Q.a. An instance can be built through chainable setters, serialized to JSON
 * with Gson, or passed as a Parcel. writeToParcel and Creator.createFromParcel must keep the same
 * five-string order, username, password, area, grantType, token, or values land in the wrong
 * properties.
 */
package com.renvovo.idscan.bento.enterprice

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

import strings.Q

class Credentials(var username: String = Q.a(4890),
                  var password: String = Q.a(4890),
                  var area: String = Q.a(4891),
                  var grantType: String = Q.a(4892),
                  var token: String? = null) : Parcelable {

    /**
     * The second argument is stored in password, not in token, so token stays null; area is
     * replaced by a different Q.a value than the default.
     */
    constructor(uploadCode: String, token: String) : this() {
        this.username = uploadCode
        this.password = token
        area = Q.a(4885)
    }

    /**
     * Each setter returns this, so calls chain, e.g.
     * Credentials().setUserName(u).setPassword(p).setArea(a).
     */
    fun setUserName(value : String) : Credentials {
        username = value
        return this
    }

    fun setPassword(value : String) : Credentials {
        password = value
        return this
    }

    fun setToken(value : String) : Credentials {
        token = value
        return this
    }

    fun setArea(value : String) : Credentials {
        area = value
        return this
    }

    fun setGrantType(value : String) : Credentials {
        grantType = value
        return this
    }

    override fun toString() = Q.a(4903) + username +
            Q.a(4904) + password +
            Q.a(4905) + area +
            Q.a(4906) + grantType + "\n"

    /**
     * A default Gson instance writes each property under its Kotlin name, such as grantType, and
     * leaves out token while it is null.
     */
    fun generateCredentialsJson(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(area)
        parcel.writeString(grantType)
        parcel.writeString(token)
    }

    class Creator : Parcelable.Creator<Credentials> {

        /**
         * The first four reads use !!, so a parcel holding null in any of those positions throws
         * NullPointerException; only token may be null.
         */
        override fun createFromParcel(parcel: Parcel): Credentials {
            return Credentials(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Credentials?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        // Assigned at class initialization through Q.a
        @JvmField
        val AREA_UPLOAD: String? = null
        @JvmField
        val AREA: String? = null
        @JvmField
        val USERNAME: String? = null
        @JvmField
        val PASSWORD: String? = null
        @JvmField
        val GRAND_TYPE: String? = null

        init {
            Q.a(Credentials::class.java, 819)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Credentials> = Creator()
    }
}
