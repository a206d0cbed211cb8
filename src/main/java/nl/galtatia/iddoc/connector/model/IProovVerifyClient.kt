/*
 * Runs four polling flows against a remote service for an iProov face check tied to a ReadID
 * session. Two flows report through FacialCallback: fetch a verify token, then validate it. Two
 * report orchestration results through their own callbacks: retrieve the token details, then
 * validate them. Each public entry point hands its work to a shared two-thread pool and builds a
 * JSON body from the session id, plus the token where needed, for createRequest. While the
 * response says the result is not ready, the flow sleeps for the delay and sends again with one
 * fewer try. Every outcome, whether result, error or exhausted tries, is posted to the main
 * looper, so callers receive callbacks on the main thread.
 */
package nl.galtatia.iddoc.connector.model

import android.os.Handler
import android.os.Looper
import android.util.Log

import java.io.IOException
import java.util.concurrent.Executors

import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.FacialCallback
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveIProovVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateIProovVerifyTokenCallback
import nl.galtatia.iddoc.connector.data.VerifyToken
import nl.galtatia.iddoc.connector.data.VerifyTokenValidation
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponseError
import nl.galtatia.iddoc.connector.data.orchestration.IProovResult
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveIProovVerifyTokenResponse
import nl.galtatia.iddoc.connector.data.orchestration.ValidateIProovVerifyTokenResponse
import nl.galtatia.iddoc.connector.http.NoResultException
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.JsonResponse
import nl.galtatia.mrtd.model.ReadIDSession

import strings.Q

import org.json.JSONException
import org.json.JSONObject

/**
 * Client for the IProov Verify API.
 */
object IProovVerifyClient : ActionRequest() {
    /**
     * Shared by all four flows, so at most two submitted tasks run at once and further calls queue
     * until a pool thread is free.
     */
    private val executor = Executors.newFixedThreadPool(2)
    /**
     * Bound to the main looper; every callback below goes through this handler, so callers never
     * see results on a pool or network thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // region Verify-Session

    /**
     * Run the verify session flow of iProov by using the session identifier of a ReadID session.
     * Retrieves the iProov verify token, polling until it is available.
     * @param callback receives the result of iProov or potential error.
     * @param session ReadID session
     * @param configuration configuration
     */
    @Deprecated("")
    fun verifySession(callback: FacialCallback, session: ReadIDSession, configuration: ConnectorConfiguration) {
        // Returns at once; the token or an error arrives later through callback on the main
        // thread.
        executor.submit { runSessionVerify(callback, session, configuration) }
    }


    private fun runSessionVerify(callback: FacialCallback, session: ReadIDSession, configuration: ConnectorConfiguration) {
        // Polls at most 10 times with 1000 ms between attempts. A token that never appears costs
        // 10 requests and 10 one-second sleeps, so roughly ten seconds plus request time, before
        // the no-result error.
        retrySessionVerify(callback, session, 10, 1000, configuration)
    }

    @Deprecated("")
    private fun retrySessionVerify(callback: FacialCallback, session: ReadIDSession, tries: Int, delay: Int, configuration: ConnectorConfiguration) {
        // The exhaustion check runs before any request, so a call with tries 0 sends nothing and
        // only reports no result.
        if (tries == 0) {
            mainHandler.post { reportVerifyNoResult(callback) }
            return
        }
        val sessionId = session.sessionId
        // The same body builder serves retrieveSession, so both send the session id under the same
        // key.
        val requestJson = buildSessionJson(sessionId)
        try {
            // The error handler casts its argument to Throwable, and the final false is passed
            // through to setHandlers unchanged.
            createRequest(Q.a(20394), requestJson, configuration).execute().setHandlers({ response ->
                handleSessionResponse(delay, callback, session, tries, configuration, response)
            }, { response ->
                postVerifyError(callback, response as Throwable)
            }, false)
        } catch (e: IOException) {
            // createRequest or execute threw before any handler was set, so this attempt ends the
            // flow with the IO error; it is not retried.
            mainHandler.post { notifyVerifyIoError(callback, e) }
        }
    }

    /**
     * Success handler for one attempt; it decides between delivering the token, reporting a
     * malformed reply, or sleeping and recursing with tries - 1.
     */
    private fun handleSessionResponse(delay: Int, callback: FacialCallback, session: ReadIDSession, tries: Int, configuration: ConnectorConfiguration, response: HttpResponse) {
        // Any non-JSON response ends the flow with an error at once rather than counting as a
        // not-yet-ready attempt.
        if (response !is JsonResponse) {
            mainHandler.post { notifyVerifyError(callback) }
            return
        }
        val json = response.json
        // The fallback passed here feeds the emptiness check below, so only a present, non-empty
        // token value or a non-empty fallback stops the polling.
        val token = json.optString(Q.a(20354), Q.a(20355))
        if (token.isEmpty()) {
            try {
                // Sleeps on whichever thread runs this success handler, blocking that thread for
                // the delay before the next attempt.
                Thread.sleep(delay.toLong())
            } catch (e: InterruptedException) {
                // Suppress interrupt
            }
            // Each retry nests one call deeper, so the recursion is bounded by the initial tries
            // count of 10.
            retrySessionVerify(callback, session, tries - 1, delay, configuration)
            return
        }
        // Reads the same key as the check above but without a fallback, so a missing key yields
        // the library's default string.
        val verifyToken = json.optString(Q.a(20354))
        val riskProfile = json.optString(Q.a(20357))
        // optInt gives 0 when the key is missing or not numeric, so a missing count reads as no
        // attempts left.
        val attemptsLeft = json.optInt(Q.a(20358))
        mainHandler.post { deliverVerifyToken(callback, session, verifyToken, riskProfile, attemptsLeft) }
    }

    /**
     * Runs on the main thread and pairs the returned token with the session id, so verifyToken can
     * later send both back.
     */
    private fun deliverVerifyToken(callback: FacialCallback, session: ReadIDSession, verifyToken: String, riskProfile: String, attemptsLeft: Int) {
        val result = VerifyToken(session.sessionId, verifyToken, riskProfile, attemptsLeft)
        callback.onVerifyTokenResult(result)
    }

    /**
     * Builds the single-field request body. If put throws, the error is logged and the object is
     * returned without the field, so the request is still sent.
     */
    private fun buildSessionJson(sessionId: String): JSONObject {
        val requestJson = JSONObject()
        try {
            requestJson.put(Q.a(20335), sessionId)
        } catch (e: JSONException) {
            Log.e(Q.a(20336), Q.a(20337))
        }
        return requestJson
    }

    /**
     * Reached only after every try produced an empty token.
     */
    private fun reportVerifyNoResult(callback: FacialCallback) {
        callback.onVerifyTokenError(NoResultException(Q.a(20385)))
    }

    /**
     * Error handler target; it hops to the main thread before notifying, as the other paths do.
     */
    private fun postVerifyError(callback: FacialCallback, throwable: Throwable) {
        mainHandler.post { notifyVerifyFailure(callback, throwable) }
    }

    /**
     * Used when the reply is not JSON; the caller gets an IllegalAccessException rather than an IO
     * error.
     */
    private fun notifyVerifyError(callback: FacialCallback) {
        callback.onVerifyTokenError(IllegalAccessException(Q.a(20424)))
    }

    private fun notifyVerifyFailure(callback: FacialCallback, throwable: Throwable) {
        callback.onVerifyTokenError(throwable)
    }

    private fun notifyVerifyIoError(callback: FacialCallback, e: IOException) {
        callback.onVerifyTokenError(e)
    }

    // endregion

    // region Verify-Token

    /**
     * Run the verify token flow of iProov by using the [VerifyToken] instance retrieved
     * from the verify session flow. Retrieves the iProov token validation result.
     * @param callback receives the result of iProov or potential error.
     * @param verifyToken iProov token
     * @param configuration configuration
     */
    @Deprecated("")
    fun verifyToken(callback: FacialCallback, verifyToken: VerifyToken, configuration: ConnectorConfiguration) {
        // Takes the VerifyToken produced by verifySession and polls until the server reports the
        // validation as available.
        executor.submit { runTokenVerify(callback, verifyToken, configuration) }
    }

    private fun runTokenVerify(callback: FacialCallback, verifyToken: VerifyToken, configuration: ConnectorConfiguration) {
        // Same budget as the session flow: 10 attempts, 1000 ms apart.
        retryTokenVerify(callback, verifyToken, 10, 1000, configuration)
    }

    @Deprecated("")
    private fun retryTokenVerify(callback: FacialCallback, verifyToken: VerifyToken, tries: Int, delay: Int, configuration: ConnectorConfiguration) {
        // With tries exhausted the validation error callback fires, not the token error callback
        // used by the session flow.
        if (tries == 0) {
            mainHandler.post { notifyVerifyNoResult(callback) }
            return
        }
        val sessionId = verifyToken.sessionId
        val verifyTokenString = verifyToken.verifyToken
        // The body carries both the session id and the token string, under keys separate from the
        // session-only body.
        val requestJson = buildTokenJson(sessionId, verifyTokenString)
        try {
            createRequest(Q.a(20392), requestJson, configuration).execute().setHandlers({ response ->
                handleTokenResponse(delay, callback, verifyToken, tries, configuration, response)
            }, { response ->
                postVerifyFailure(callback, response as Throwable)
            }, false)
        } catch (e: IOException) {
            // A synchronous IO failure ends the flow immediately without using the remaining
            // tries.
            mainHandler.post { notifyVerifyIoError2(callback, e) }
        }
    }

    /**
     * A missing availability flag counts as false, so a reply without it is treated as not ready
     * and retried.
     */
    private fun handleTokenResponse(delay: Int, callback: FacialCallback, token: VerifyToken, tries: Int, configuration: ConnectorConfiguration, response: HttpResponse) {
        if (response !is JsonResponse) {
            mainHandler.post { notifyVerifyValidationError(callback) }
            return
        }
        val json = response.json
        val available = json.optBoolean(Q.a(20345), false)
        if (!available) {
            try {
                Thread.sleep(delay.toLong())
            } catch (e: InterruptedException) {
                // Sleep interrupted
            }
            // Decrements tries so the exhaustion check eventually stops the polling after 10
            // not-ready replies.
            retryTokenVerify(callback, token, tries - 1, delay, configuration)
            return
        }
        // The remaining fields are read only once the reply is available; each uses the org.json
        // default when its key is absent.
        val riskProfile = json.optString(Q.a(20346))
        val attemptsLeft = json.optInt(Q.a(20347))
        val pass = json.optBoolean(Q.a(20348))
        val checked = json.optBoolean(Q.a(20349))
        val reason = json.optString(Q.a(20350))
        // All parsed values are captured by the posted lambda, so nothing is read from the JSON on
        // the main thread.
        mainHandler.post { deliverValidationResult(callback, riskProfile, attemptsLeft, pass, checked, reason) }
    }

    private fun deliverValidationResult(callback: FacialCallback, riskProfile: String, attemptsLeft: Int, pass: Boolean, checked: Boolean, reason: String) {
        val result = VerifyTokenValidation(riskProfile, attemptsLeft, pass, checked, reason)
        callback.onVerifyTokenValidationResult(result)
    }

    /**
     * Shared by verifyToken and validateSession. A JSONException is logged and the possibly
     * incomplete object is still returned and sent.
     */
    private fun buildTokenJson(sessionId: String, verifyToken: String): JSONObject {
        val requestJson = JSONObject()
        try {
            requestJson.put(Q.a(20338), sessionId)
            requestJson.put(Q.a(20339), verifyToken)
        } catch (e: JSONException) {
            Log.e(Q.a(20340), Q.a(20341))
        }
        return requestJson
    }

    private fun notifyVerifyNoResult(callback: FacialCallback) {
        callback.onVerifyTokenValidationError(NoResultException(Q.a(20451)))
    }

    private fun postVerifyFailure(callback: FacialCallback, throwable: Throwable) {
        mainHandler.post { notifyVerifyValidationFailure(callback, throwable) }
    }

    private fun notifyVerifyValidationError(callback: FacialCallback) {
        callback.onVerifyTokenValidationError(IllegalAccessException(Q.a(20458)))
    }

    private fun notifyVerifyValidationFailure(callback: FacialCallback, throwable: Throwable) {
        callback.onVerifyTokenValidationError(throwable)
    }

    private fun notifyVerifyIoError2(callback: FacialCallback, e: IOException) {
        callback.onVerifyTokenValidationError(e)
    }

    // endregion

    // region Retrieve-Session

    /**
     * Retrieve the iProov verify token for the ReadID session, polling until it is available.
     * @param callback receives the iProov result.
     * @param session ReadID session
     * @param configuration configuration
     */
    fun retrieveSession(
        callback: RetrieveIProovVerifyTokenCallback,
        session: ReadIDSession,
        configuration: ConnectorConfiguration
    ) {
        // Returns at once; the callback receives either an IProovResult or a throwable on the main
        // thread.
        executor.submit { runRetrieveSession(callback, session, configuration) }
    }

    private fun runRetrieveSession(
        callback: RetrieveIProovVerifyTokenCallback,
        session: ReadIDSession,
        configuration: ConnectorConfiguration
    ) {
        // Polls up to 10 times, 1000 ms apart, like the other flows.
        retryRetrieveSession(callback, session, 10, 1000, configuration)
    }

    private fun retryRetrieveSession(
        callback: RetrieveIProovVerifyTokenCallback,
        session: ReadIDSession,
        tries: Int,
        delay: Int,
        configuration: ConnectorConfiguration
    ) {
        if (tries == 0) {
            mainHandler.post { notifyRetrieveNoResult(callback) }
            return
        }
        val sessionId = session.sessionId
        val requestJson = buildSessionJson(sessionId)
        try {
            // Uses the same session-only body as verifySession but a different request target.
            createRequest(Q.a(20406), requestJson, configuration).execute().setHandlers(
                { response ->
                    handleRetrieveResponse(delay, callback, session, tries, configuration, response)
                },
                { response ->
                    postRetrieveError(callback, response as Throwable)
                },
                false
            )
        } catch (e: IOException) {
            // IO failure while building or executing the request ends this flow immediately.
            mainHandler.post { notifyRetrieveIoError(callback, e) }
        }
    }

    /**
     * Decides per reply between a hard error, an ERROR state result, another poll, or a final
     * result.
     */
    private fun handleRetrieveResponse(
        delay: Int,
        callback: RetrieveIProovVerifyTokenCallback,
        session: ReadIDSession,
        tries: Int,
        configuration: ConnectorConfiguration,
        response: HttpResponse
    ) {
        // A non-JSON reply is a terminal IllegalStateException, not a retry.
        if (response !is JsonResponse) {
            mainHandler.post { notifyRetrieveIllegalState(callback) }
            return
        }
        val json = response.json
        val rawState = JsonHelper.optString(json, Q.a(20362))
        // A missing state is terminal; polling continues only when a known, non-ERROR state comes
        // back without a usable risk profile.
        if (rawState == null) {
            mainHandler.post { notifyRetrieveError(callback) }
            return
        }
        // valueOf throws IllegalArgumentException for any state name that
        // OrchestrationResult.State does not declare, and that ends the flow with an error.
        val state = try {
            OrchestrationResult.State.valueOf(rawState)
        } catch (e: IllegalArgumentException) {
            mainHandler.post { notifyRetrieveError(callback) }
            return
        }

        // The error object is parsed before the state check. For non-ERROR states this flow drops
        // it, whereas validateSession passes it on with the result.
        val jsonError = json.optJSONObject(Q.a(20363))
        val error = jsonError?.let { parseErrorResponse(it) }

        // An ERROR state stops polling even if tries remain.
        if (state == OrchestrationResult.State.ERROR) {
            mainHandler.post { deliverRetrieveError(error, callback, state) }
            return
        }
        val jsonResult = json.optJSONObject(Q.a(20364))
        // Null when the result object is absent. The safe call and isNullOrEmpty below treat an
        // absent object, a missing key with an empty fallback, and an empty value alike as not
        // ready.
        val riskProfile = jsonResult?.optString(Q.a(20365), Q.a(20366))
        if (riskProfile.isNullOrEmpty()) {
            try {
                Thread.sleep(delay.toLong())
            } catch (e: InterruptedException) {
                // Suppress interrupt
            }
            retryRetrieveSession(callback, session, tries - 1, delay, configuration)
            return
        }

        // Reaching here requires a non-empty riskProfile, which can only come from a non-null
        // jsonResult, so the non-null assertion holds.
        val attemptsLeft = jsonResult!!.optInt(Q.a(20367))
        val pod = jsonResult.optString(Q.a(20368))
        // Read from the top-level JSON, not from the result object like the other fields.
        val orchestrationId = json.optString(Q.a(20369))

        val retrieveResponse = RetrieveIProovVerifyTokenResponse(
            riskProfile,
            attemptsLeft,
            pod,
            orchestrationId
        )
        // The state passed along is whatever non-ERROR state the server reported alongside the
        // risk profile.
        mainHandler.post { deliverRetrieveResult(callback, state, retrieveResponse) }
    }

    /**
     * An ERROR state with a parseable error object is still delivered as a result, with no payload
     * and the error attached. Only when parsing failed or no error object was present does the
     * error callback fire.
     */
    private fun deliverRetrieveError(
        error: ErrorResponse?,
        callback: RetrieveIProovVerifyTokenCallback,
        state: OrchestrationResult.State
    ) {
        if (error != null) {
            val result = IProovResult<RetrieveIProovVerifyTokenResponse>(state, null, error)
            callback.onRetrieveIProovVerifyTokenResult(result)
        } else {
            callback.onRetrieveIProovVerifyTokenError(IllegalStateException(Q.a(20419)))
        }
    }

    /**
     * Success results always carry a null error here, even if the reply contained an error object.
     */
    private fun deliverRetrieveResult(callback: RetrieveIProovVerifyTokenCallback, state: OrchestrationResult.State, retrieveResponse: RetrieveIProovVerifyTokenResponse) {
        val result = IProovResult(state, retrieveResponse, null)
        callback.onRetrieveIProovVerifyTokenResult(result)
    }

    /**
     * Fired after 10 replies without a risk profile.
     */
    private fun notifyRetrieveNoResult(callback: RetrieveIProovVerifyTokenCallback) {
        callback.onRetrieveIProovVerifyTokenError(NoResultException(Q.a(20398)))
    }

    private fun postRetrieveError(callback: RetrieveIProovVerifyTokenCallback, throwable: Throwable) {
        mainHandler.post { notifyRetrieveFailure(callback, throwable) }
    }

    /**
     * Used for non-JSON replies. The missing or unknown state path uses a different message, so
     * callers can tell the two apart.
     */
    private fun notifyRetrieveIllegalState(callback: RetrieveIProovVerifyTokenCallback) {
        callback.onRetrieveIProovVerifyTokenError(IllegalStateException(Q.a(20454)))
    }

    private fun notifyRetrieveError(callback: RetrieveIProovVerifyTokenCallback) {
        callback.onRetrieveIProovVerifyTokenError(IllegalStateException(Q.a(20436)))
    }

    private fun notifyRetrieveFailure(callback: RetrieveIProovVerifyTokenCallback, throwable: Throwable) {
        callback.onRetrieveIProovVerifyTokenError(throwable)
    }

    private fun notifyRetrieveIoError(callback: RetrieveIProovVerifyTokenCallback, e: IOException) {
        callback.onRetrieveIProovVerifyTokenError(e)
    }

    // endregion

    // region Validate-Session

    /**
     * Validate the iProov verify token for the ReadID session, polling until it has been checked.
     * @param callback receives the iProov result.
     * @param session ReadID session
     * @param verifyToken the iProov verify token
     * @param configuration configuration
     */
    fun validateSession(
        callback: ValidateIProovVerifyTokenCallback,
        session: ReadIDSession,
        verifyToken: String,
        configuration: ConnectorConfiguration
    ) {
        // Takes the token as a plain string rather than a VerifyToken and polls until the server
        // marks it checked.
        executor.submit { runValidateSession(callback, session, verifyToken, configuration) }
    }

    private fun runValidateSession(
        callback: ValidateIProovVerifyTokenCallback,
        session: ReadIDSession,
        verifyToken: String,
        configuration: ConnectorConfiguration
    ) {
        // Same 10-attempt, 1000 ms polling budget as the other flows.
        retryValidateSession(callback, session, verifyToken, 10, 1000, configuration)
    }

    private fun retryValidateSession(
        callback: ValidateIProovVerifyTokenCallback,
        session: ReadIDSession,
        verifyToken: String,
        tries: Int,
        delay: Int,
        configuration: ConnectorConfiguration
    ) {
        // Exhausted tries post a NoResultException through the validate error callback.
        if (tries == 0) {
            mainHandler.post { notifyValidateNoResult(callback) }
            return
        }
        val sessionId = session.sessionId
        // Reuses the two-field token body from the verifyToken flow, taking the session id from
        // the ReadID session.
        val requestJson = buildTokenJson(sessionId, verifyToken)
        try {
            // The final false is passed to setHandlers exactly as in the other three flows.
            createRequest(Q.a(20416), requestJson, configuration).execute().setHandlers(
                { response ->
                    handleValidateResponse(
                        delay,
                        callback,
                        session,
                        verifyToken,
                        tries,
                        configuration,
                        response
                    )
                },
                { response -> postValidateError(callback, response as Throwable) },
                false
            )
        } catch (e: IOException) {
            // IO failure before any handler runs is reported once and ends the flow.
            mainHandler.post { notifyValidateIoError(callback, e) }
        }
    }

    /**
     * Mirrors handleRetrieveResponse, but completion is judged by a checked flag, and any parsed
     * error travels with the final result.
     */
    private fun handleValidateResponse(
        delay: Int,
        callback: ValidateIProovVerifyTokenCallback,
        session: ReadIDSession,
        verifyToken: String,
        tries: Int,
        configuration: ConnectorConfiguration,
        response: HttpResponse
    ) {
        if (response !is JsonResponse) {
            mainHandler.post { notifyValidateIllegalState(callback) }
            return
        }
        val json = response.json
        // A missing state, or one OrchestrationResult.State does not declare, ends the flow with
        // an IllegalStateException.
        val rawState = JsonHelper.optString(json, Q.a(20374))
        if (rawState == null) {
            mainHandler.post { notifyValidateError(callback) }
            return
        }
        val state = try {
            OrchestrationResult.State.valueOf(rawState)
        } catch (e: IllegalArgumentException) {
            mainHandler.post { notifyValidateError(callback) }
            return
        }

        // Parsed up front so it can go with either an ERROR state or a successful result.
        val jsonError = json.optJSONObject(Q.a(20375))
        val error = jsonError?.let { parseErrorResponse(it) }

        if (state == OrchestrationResult.State.ERROR) {
            mainHandler.post { deliverValidateError(error, callback, state) }
            return
        }

        val jsonResult = json.optJSONObject(Q.a(20376))
        // Null when the result object is missing, false when the flag is missing; both keep the
        // polling going.
        val checked = jsonResult?.optBoolean(Q.a(20377), false)
        // Comparing with true, rather than using the Boolean directly, is what lets a null result
        // object count as not yet checked.
        if (checked != true) {
            try {
                Thread.sleep(delay.toLong())
            } catch (e: InterruptedException) {
                // Suppress interrupt
            }
            retryValidateSession(callback, session, verifyToken, tries - 1, delay, configuration)
            return
        }
        // checked is true only when jsonResult was non-null, so the non-null assertion holds here.
        val riskProfile = jsonResult!!.optString(Q.a(20378))
        val attemptsLeft = jsonResult.optInt(Q.a(20379))
        // Read from the result object as a separate flag; it is independent of the top-level error
        // object parsed earlier.
        val error2 = jsonResult.optBoolean(Q.a(20380))
        val pass = jsonResult.optBoolean(Q.a(20381))
        val reason = jsonResult.optString(Q.a(20382))
        // checked is known to be true here, so the response always records a checked validation.
        val validateResponse = ValidateIProovVerifyTokenResponse(riskProfile, attemptsLeft, error2, pass, checked!!, reason)
        // Unlike the retrieve flow, the parsed top-level error, possibly null, is attached to the
        // successful result.
        mainHandler.post { deliverValidateResult(callback, state, validateResponse, error) }
    }

    /**
     * Same rule as the retrieve flow: an ERROR state becomes a result only when a structured error
     * could be parsed, and otherwise becomes an IllegalStateException.
     */
    private fun deliverValidateError(error: ErrorResponse?, callback: ValidateIProovVerifyTokenCallback, state: OrchestrationResult.State) {
        if (error != null) {
            val result = IProovResult<ValidateIProovVerifyTokenResponse>(state, null, error)
            callback.onValidateIProovVerifyTokenResult(result)
        } else {
            callback.onValidateIProovVerifyTokenError(IllegalStateException(Q.a(20422)))
        }
    }

    /**
     * Both a payload and an error may be present in the delivered result.
     */
    private fun deliverValidateResult(callback: ValidateIProovVerifyTokenCallback, state: OrchestrationResult.State, validateResponse: ValidateIProovVerifyTokenResponse, error: ErrorResponse?) {
        val result = IProovResult(state, validateResponse, error)
        callback.onValidateIProovVerifyTokenResult(result)
    }

    /**
     * Fired after 10 replies that were never marked checked.
     */
    private fun notifyValidateNoResult(callback: ValidateIProovVerifyTokenCallback) {
        callback.onValidateIProovVerifyTokenError(NoResultException(Q.a(20408)))
    }

    private fun postValidateError(callback: ValidateIProovVerifyTokenCallback, throwable: Throwable) {
        mainHandler.post { notifyValidateFailure(callback, throwable) }
    }

    private fun notifyValidateIllegalState(callback: ValidateIProovVerifyTokenCallback) {
        callback.onValidateIProovVerifyTokenError(IllegalStateException(Q.a(20456)))
    }

    private fun notifyValidateError(callback: ValidateIProovVerifyTokenCallback) {
        callback.onValidateIProovVerifyTokenError(IllegalStateException(Q.a(20443)))
    }

    private fun notifyValidateFailure(callback: ValidateIProovVerifyTokenCallback, throwable: Throwable) {
        callback.onValidateIProovVerifyTokenError(throwable)
    }

    private fun notifyValidateIoError(callback: ValidateIProovVerifyTokenCallback, e: IOException) {
        callback.onValidateIProovVerifyTokenError(e)
    }

    // endregion

    private fun parseErrorResponse(jsonError: JSONObject): ErrorResponse? {
        // Status is the gate: without it the whole error object is ignored and null is returned.
        val status = JsonHelper.optInteger(jsonError, Q.a(20332))
        if (status != null) {
            // A status without a title also yields null, so callers see no structured error at
            // all.
            val title = JsonHelper.optString(jsonError, Q.a(20333)) ?: return null
            // A missing details array gives an empty list. A present array is mapped element by
            // element in index order.
            val errors = jsonError.optJSONArray(Q.a(20334))?.let { array ->
                sequence {
                    for (i in 0 until array.length()) {
                        // getJSONObject throws JSONException when an element is not an object, and
                        // no handler in this method catches it.
                        val error = array.getJSONObject(i)
                        // Both fields of each entry fall back to the same default when their key
                        // is missing.
                        yield(
                            ErrorResponseError(
                                error.optString(Q.a(15664), Q.a(15665)),
                                error.optString(Q.a(15667), Q.a(15665)),
                            )
                        )
                    }
                }.toList()
            } ?: emptyList()
            // For example, a status with a title and an array of two entries gives an
            // ErrorResponse with that status, that title and a two-element list.
            return ErrorResponse(status, title, errors)
        } else {
            return null
        }
    }


}
