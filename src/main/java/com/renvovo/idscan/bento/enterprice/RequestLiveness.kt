/*
 * Carries the outcome of a liveness check for Gson: the journey id, the final result, per-action
 * details, a checksum field with a fixed default, a failure-reason code and metadata. Each
 * ActionDetail stores its image as Base64 text for JSON. It also stores raw JPEG bytes in a field
 * with no @Expose or @SerializedName.
 */
package com.renvovo.idscan.bento.enterprice

import android.graphics.Bitmap
import android.util.Base64

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.ByteArrayOutputStream
import java.util.Objects

import strings.StringDecoder

class RequestLiveness (

    @SerializedName("JourneyId")
    @Expose
    var journeyId: String? = null,

    @SerializedName("FinalResult")
    @Expose
    var finalResult: Int = 0,

    @SerializedName("ActionDetails")
    @Expose
    var actionDetails: List<ActionDetail>? = null,

    @SerializedName("checksum")
    @Expose
    var placeHolder: String = StringDecoder.decode(34033),

    @SerializedName("FailureReasonResult")
    @Expose
    var livenessFailureReasonResult: Int = LivenessFailureReason.NONE.value,

    @SerializedName("Metadata")
    @Expose
    var metaData : List<Metadata>? = null
) {

    class ActionDetail (

            @SerializedName("Image")
            @Expose
            var image : String? = null,

            @SerializedName("Action")
            @Expose
            var action : Int = 0,

            @SerializedName("Result")
            @Expose
            var result : Int = 0,

            // Bytes representation of image.
            var imageBytes: ByteArray = byteArrayOf()
    ){
        /**
         * Base64.DEFAULT wraps output with line breaks, so long images produce multi-line strings.
         */
        fun setImage(image : ByteArray) {
            this.image = Base64.encodeToString(image, Base64.DEFAULT)
        }

        /**
         * compression is the JPEG quality passed to Bitmap.compress (0 to 100). This only fills
         * imageBytes, so setImage(imageBytes) is still needed for the Base64 image field.
         */
        fun setImageBytes(bitmap: Bitmap, compression : Int) {
            Objects.requireNonNull(bitmap);

            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, compression, stream)
            this.imageBytes =  stream.toByteArray();
        }
    }

    /**
     * value is the integer stored in FailureReasonResult; the SerializedName labels apply only if
     * Gson serialises a constant directly.
     */
    enum class LivenessFailureReason(val value: Int, val actionName: String) {
        @SerializedName("None")
        NONE(0, "None"),

        @SerializedName("ActionTimeOut")
        ACTION_TIMEOUT(1, "ActionTimeOut"),

        @SerializedName("BadActions")
        BAD_ACTIONS(2, "BadActions"),

        @SerializedName("JumpsDetected")
        JUMPS_DETECTED(3, "JumpsDetected"),

        @SerializedName("FailedExpressions")
        FAILED_EXPRESSIONS(4, "FailedExpressions");
    }
}
