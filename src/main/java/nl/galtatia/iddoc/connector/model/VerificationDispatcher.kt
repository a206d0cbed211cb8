/*
 * Sends a verification request for a document-reading session to one of two remote verification
 * routes and turns the JSON reply into callback results. Each public entry point builds a request
 * path from a decoded prefix plus the session id and executes it. It then hands the reply or the
 * failure to a parser or reporter for that route. The parsers read the JSON into result objects or
 * choose an error. Every callback invocation in this object is posted to a main-looper handler,
 * which is the only state kept between calls.
 */
package nl.galtatia.iddoc.connector.model

import android.os.Handler
import android.os.Looper

import java.io.IOException

import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.VerifyOnfidoCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyVeriffCallback
import nl.galtatia.iddoc.connector.data.OnfidoCheck
import nl.galtatia.iddoc.connector.data.OnfidoReport
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.VeriffResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyVeriffResponse
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.JsonResponse
import nl.galtatia.mrtd.model.ReadIDSession

import strings.StringDecoder

import org.json.JSONObject

/**
 * Both routes share the request building inherited from ActionRequest and the one main-thread
 * handler.
 */
object VerificationDispatcher : ActionRequest() {
    /**
     * Bound to the main looper, so posted callback work runs on the UI thread whichever thread
     * runs the response or error handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun verifyVeriff(
        callback: VerifyVeriffCallback,
        readIDSession: ReadIDSession,
        connectorConfiguration: ConnectorConfiguration
    ) {
        try {
            // The path is the decoded route prefix followed directly by the session id, with no
            // separator added here.
            createRequest("${StringDecoder.decode(20684)}${readIDSession.sessionId}", null, connectorConfiguration).execute()
                .setHandlers({ response -> handleVeriffResponse(callback, response) }, { error -> postVeriffError(callback, error) }, false)
        } catch (e: IOException) {
            // An IOException thrown while creating or executing the request is caught
            // synchronously but still reported through a main-thread post, so the caller receives
            // it through the same error callback as a later failure.
            mainHandler.post { reportVeriffIoError(callback, e) }
        }
    }

    fun verifyOnfido(
        callback: VerifyOnfidoCallback,
        readIDSession: ReadIDSession,
        connectorConfiguration: ConnectorConfiguration
    ) {
        try {
            createRequest("${StringDecoder.decode(20680)}${readIDSession.sessionId}", null, connectorConfiguration).execute()
                .setHandlers({ response -> handleOnfidoResponse(callback, response) }, { error -> postOnfidoError(callback, error) }, false)
        } catch (e: IOException) {
            mainHandler.post { reportOnfidoIoError(callback, e) }
        }
    }

    private fun postVeriffError(callback: VerifyVeriffCallback, error: Throwable) {
        mainHandler.post { reportVeriffError(callback, error) }
    }

    private fun handleVeriffResponse(callback: VerifyVeriffCallback, response: HttpResponse) {
        // A reply that is not JSON cannot be parsed, so it ends here with the missing-data error
        // and no result.
        if (response !is JsonResponse) {
            mainHandler.post { reportVeriffMissingData(callback) }
            return
        }
        val json = response.json
        // A missing state key or a value that is not a State constant fails here and is reported
        // through the error callback.
        val state = JsonHelper
            .optString(json, StringDecoder.decode(20657))
            ?.let { name -> OrchestrationResult.State.values().firstOrNull { it.name == name } }
            ?: run {
                // This return leaves handleVeriffResponse itself, not only the run block, so
                // nothing further is parsed or delivered. Name matching is exact and case
                // sensitive, so a value that differs from a constant's name only in letter case
                // finds no constant.
                mainHandler.post { reportVeriffUnavailable(callback) }
                return
            }
        // The result object is optional; when it is absent resultPayload stays null and the reply
        // is still delivered.
        val result = json.optJSONObject(StringDecoder.decode(20658))
        // The integer and text keys are shared between the result and the error objects
        val codeKey = StringDecoder.decode(20659)
        val textKey = StringDecoder.decode(20660)
        // A missing nested verification object leaves verification null without failing the parse.
        val resultPayload = result?.let { resultJson ->
            val idKey = StringDecoder.decode(20661)
            VeriffResponse(
                id = JsonHelper.optString(resultJson, idKey),
                status = JsonHelper.optInteger(resultJson, codeKey),
                acceptanceTime = JsonHelper.optString(resultJson, textKey),
                verification = resultJson.optJSONObject(StringDecoder.decode(20662))?.let { verificationJson ->
                    VeriffResponse.VeriffVerification(
                        id = JsonHelper.optString(verificationJson, idKey),
                        code = JsonHelper.optInteger(verificationJson, StringDecoder.decode(20663)),
                        status = JsonHelper.optString(verificationJson, StringDecoder.decode(20664))
                    )
                }
            )
        }
        // Like the result, the error object is optional, so a reply may carry both, either or
        // neither, and every combination is passed on together with the state.
        val error = json.optJSONObject(StringDecoder.decode(20665))
        val errorPayload = error?.let { errorJson ->
            val code = JsonHelper.optInteger(errorJson, codeKey)
                ?: run {
                    mainHandler.post { reportVeriffMissingCode(callback) }
                    // An error object without an integer code aborts the whole reply: the return
                    // exits handleVeriffResponse, so even a successfully parsed result is dropped
                    // and only the missing-code error is reported.
                    return
                }
            // The org.json optString call gives an empty string rather than null when the text key
            // is absent; errors is always an empty list here.
            ErrorResponse(
                code = code,
                message = errorJson.optString(textKey),
                errors = emptyList()
            )
        }
        // All parsing happens on the thread that delivered the response; only the finished objects
        // are captured for the main-thread post.
        mainHandler.post { deliverVeriffResult(callback, state, resultPayload, errorPayload) }
    }

    private fun deliverVeriffResult(
        callback: VerifyVeriffCallback,
        state: OrchestrationResult.State,
        result: VeriffResponse?,
        error: ErrorResponse?
    ) {
        callback.onVerifyVeriffResult(
            VerifyVeriffResponse(
                state = state,
                response = result,
                error = error
            )
        )
    }

    private fun reportVeriffIoError(callback: VerifyVeriffCallback, e: IOException) {
        callback.onVerifyVeriffError(e)
    }

    private fun reportVeriffError(callback: VerifyVeriffCallback, error: Throwable) {
        callback.onVerifyVeriffError(error)
    }

    private fun reportVeriffUnavailable(callback: VerifyVeriffCallback) {
        callback.onVerifyVeriffError(IllegalStateException(StringDecoder.decode(20672)))
    }

    private fun reportVeriffMissingCode(callback: VerifyVeriffCallback) {
        callback.onVerifyVeriffError(IllegalStateException(StringDecoder.decode(20676)))
    }

    private fun reportVeriffMissingData(callback: VerifyVeriffCallback) {
        callback.onVerifyVeriffError(IllegalStateException(StringDecoder.decode(20650)))
    }

    private fun postOnfidoError(callback: VerifyOnfidoCallback, error: Throwable) {
        mainHandler.post { reportOnfidoError(callback, error) }
    }

    private fun handleOnfidoResponse(callback: VerifyOnfidoCallback, response: HttpResponse) {
        // For this route a non-JSON reply is reported as unavailable rather than as missing data.
        if (response !is JsonResponse) {
            mainHandler.post { reportOnfidoUnavailable(callback) }
            return
        }
        val json = response.json
        val check = json.optJSONObject(StringDecoder.decode(20647))
        val report = json.optJSONObject(StringDecoder.decode(20648))
        // The check and the report object must both be present; if either is absent the reply is
        // rejected as a whole and no partial result is delivered.
        if (check == null || check == JSONObject.NULL || report == null || report == JSONObject.NULL) {
            mainHandler.post { reportOnfidoMissingData(callback) }
            return
        }
        // The check and the report read their two fields with the same pair of keys.
        val checkId = check.optNullableString(StringDecoder.decode(20666))
        val checkResult = check.optNullableValue(StringDecoder.decode(20639))
        val reportId = report.optNullableString(StringDecoder.decode(20666))
        val reportResult = report.optNullableValue(StringDecoder.decode(20639))
        mainHandler.post {
            deliverOnfidoResult(
                callback = callback,
                checkId = checkId,
                checkResult = checkResult,
                reportId = reportId,
                reportResult = reportResult
            )
        }
    }

    private fun deliverOnfidoResult(
        callback: VerifyOnfidoCallback,
        checkId: String?,
        checkResult: String?,
        reportId: String?,
        reportResult: String?
    ) {
        // The value held in checkId or reportId fills status; any of the four fields may be null
        // when its key was absent or JSON null.
        callback.onVerifyOnfidoResult(
            check = OnfidoCheck(
                status = checkId,
                result = checkResult
            ),
            report = OnfidoReport(
                status = reportId,
                result = reportResult
            )
        )
    }

    /**
     * The org.json isNull call is true both for a missing key and for an explicit JSON null, so
     * either yields null. Any other value is turned into text by optString; for example, a number
     * 5 becomes "5".
     */
    private fun JSONObject.optNullableString(key: String): String? {
        return if (isNull(key)) null else optString(key)
    }

    /**
     * Same lookup as optNullableString, used for the result fields.
     */
    private fun JSONObject.optNullableValue(key: String): String? {
        return if (isNull(key)) null else optString(key)
    }

    private fun reportOnfidoIoError(callback: VerifyOnfidoCallback, e: IOException) {
        callback.onVerifyOnfidoError(e)
    }

    private fun reportOnfidoError(callback: VerifyOnfidoCallback, error: Throwable) {
        callback.onVerifyOnfidoError(error)
    }

    private fun reportOnfidoUnavailable(callback: VerifyOnfidoCallback) {
        callback.onVerifyOnfidoError(IllegalStateException(StringDecoder.decode(20668)))
    }

    /**
     * Raised when the check or report object is absent from an otherwise valid JSON reply.
     */
    private fun reportOnfidoMissingData(callback: VerifyOnfidoCallback) {
        callback.onVerifyOnfidoError(IllegalStateException(StringDecoder.decode(20641)))
    }
}
