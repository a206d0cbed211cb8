/*
 * Declares the Retrofit calls to the enterprise service: a form-encoded token request, journey and
 * journey-definition reads, journey, data-check and NFC-skip uploads, active and passive liveness
 * submissions, and a version lookup. Most calls take an Authorization header and a Cookie header
 * from the caller; login and version take neither, and uploadDataChecks takes only Authorization.
 * Each method returns a Retrofit Call that sends nothing until the caller executes or enqueues it,
 * and the body is converted to the declared response type.
 */
package com.renvovo.idscan.bento.enterprice

import com.renvovo.idscan.bento.enterprice.data.RequestDataChecks
import com.renvovo.idscan.bento.enterprice.data.SkipNfc
import com.renvovo.idscan.bento.enterprice.data.liveness.RequestPassiveLiveness
import com.renvovo.idscan.bento.enterprice.data.liveness.ResponsePassiveLiveness
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import com.renvovo.idscan.bento.enterprice.response.data.JourneyDefinition
import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo

import strings.Q

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

internal interface EnterpriseAPI {
    /**
     * Two overloads share this path: this one sends a RequestLiveness as the request body, the
     * next sends the submission as multipart form data.
     */
    @POST("idscanenterprisesvc/journey/liveness/")
    fun liveness(@Header("Authorization") token: String,
                 @Header("Cookie") cookie: String,
                 @Body result: RequestLiveness
    ): Call<ResponseUpload>

    /**
     * selfie and checksum must already be built as MultipartBody.Part, each element of
     * livenessVideos and render becomes its own part, and the two Int values go out as parts named
     * FinalResult and FailureReasonResult.
     */
    @Multipart
    @POST("idscanenterprisesvc/journey/liveness/")
    fun liveness(@Header("Authorization") token: String,
                 @Header("Cookie") cookie: String,
                 @Part selfie: MultipartBody.Part,
                 @Part("FinalResult") finalResult: Int,
                 @Part("FailureReasonResult") failureReason: Int,
                 @Part livenessVideos: List<MultipartBody.Part>,
                 @Part checksum : MultipartBody.Part,
                 @Part render: Set<MultipartBody.Part>
    ): Call<ResponseUpload>

    /**
     * Call<Void> means no response body is converted, so the caller learns only the HTTP status.
     */
    @POST("idscanenterprisesvc/nfc/skip")
    fun skipNfc(@Header("Authorization") token: String,
                @Header("Cookie") cookie: String,
                @Body result: SkipNfc
    ): Call<Void>

    @POST("idscanenterprisesvc/journey/upload")
    fun send(@Header("Authorization") token: String,
             @Header("Cookie") cookie: String,
             @Body requestSend: RequestSend
    ): Call<ResponseUpload>

    @GET("idscanenterprisesvc/versioninfo/get")
    fun version(): Call<ResponseVersionInfo>

    /**
     * The journey is chosen by the journeyid query parameter, filled from scanReference.
     */
    @GET("idscanenterprisesvc/journey/get/")
    fun retrieveJourney(@Header("Authorization") token: String,
                        @Header("Cookie") cookie: String,
                        @Query("journeyid") scanReference: String
    ): Call<ResponseJourney>

    @GET("idscanenterprisesvc/journeydefinition/getall")
    fun journeys(@Header("Authorization") token: String,
                 @Header("Cookie") cookie: String,
                 @Query("channelType") requestType: String
    ): Call<List<JourneyDefinition>>

    @POST("idscanenterprisesvc/datachecks/upload")
    fun uploadDataChecks(@Header("Authorization") token: String,
                         @Body result: RequestDataChecks
    ): Call<ResponseUpload>

    /**
     * Sends the four values as form fields named username, password, area and grant_type, the same
     * four strings Credentials holds; no Authorization or Cookie header is attached, unlike the
     * journey calls.
     */
    @FormUrlEncoded
    @POST("idscanenterprisesvc/token")
    fun login(@Field("username") username: String,
              @Field("password") password: String,
              @Field("area") area: String,
              @Field("grant_type") grantType: String
    ): Call<ResponseLogin>

    @POST("idscanenterprisesvc/liveness/performLiveness/")
    fun passiveLiveness(@Header("Authorization") token: String,
                        @Header("Cookie") cookie: String,
                        @Body requestPassiveLiveness: RequestPassiveLiveness
    ): Call<ResponsePassiveLiveness>

    companion object {
        // Assigned at class initialization through Q.a
        @JvmField
        val AUTHORIZATION: String? = null
        @JvmField
        val COOKIE: String? = null

        init {
            Q.a(EnterpriseAPI::class.java, 1175)
            Q.a(EnterpriseAPI.Companion::class.java, 603)
        }
    }
}
