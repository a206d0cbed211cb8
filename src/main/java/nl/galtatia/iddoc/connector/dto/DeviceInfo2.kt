/*
 * Value object naming a device by manufacturer and model, written by Gson under those same keys
 * and Java-serializable; equals, hashCode and toString all use both fields.
 */
package nl.galtatia.iddoc.connector.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import strings.Q

/**
 * Information about the device.
 *
 */
class DeviceInfo2(
    /** The manufacturer of the device. */
    @SerializedName("manufacturer") private val manufacturer: String,

    /** The model name of the device. */
    @SerializedName("deviceModel") private val deviceModel: String) : Serializable {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is DeviceInfo2) return false
        if (manufacturer != o.manufacturer) return false
        return deviceModel == o.deviceModel
    }

    /**
     * Gives 31 * hash(manufacturer) + hash(deviceModel), so it matches equals, which compares
     * exactly these two fields.
     */
    override fun hashCode(): Int {
        var result = manufacturer.hashCode()
        result = 31 * result + deviceModel.hashCode()
        return result
    }

    override fun toString(): String {
        // Joins Q.a pieces with each field in declaration order and ends with a closing
        // parenthesis.
        return Q.a(23476) + manufacturer +
            Q.a(23477) + deviceModel +
            ")"
    }

}
