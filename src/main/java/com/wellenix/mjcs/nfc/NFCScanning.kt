/*
 * Runs an optional NFC chip-reading step in an enterprise journey and reports the outcome to a
 * caller's NfcListener. startActivityForResult checks its preconditions, builds an NFCOnlyFlow
 * from the upload response's entry data and launches the ReadIDUI screen. Any check that fails
 * goes to skipNfc instead. The host activity must forward its onActivityResult to
 * handleReadIDUIResult, which turns the returned session or Failure into onSuccess or a skip.
 * skipNfc tells the EnterpriseService that the step was skipped and reports onFailure once that
 * call answers either way, passing the captured nextRequiredAction.
 */
package com.wellenix.mjcs.nfc

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.nfc.NfcManager
import androidx.activity.ComponentActivity
import com.renvovo.idscan.bento.enterprice.EnterpriseService
import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.listeners.EnterpriseServiceListener
import com.wellenix.mjcs.MJCS
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.results.NFCResult
import nl.galtatia.mrtd.model.ReadIDSession
import strings.Q

/**
 * journeyId is used twice: it is sent with each skip request, and it is joined with the service
 * token to form the access key of the flow.
 */
class NFCScanning(
    private val activity: ComponentActivity,
    val enterpriseService: EnterpriseService,
    val journeyId: String
) {
    /**
     * Set only by startActivityForResult and read by every listener callback. handleReadIDUIResult
     * must therefore not run before a launch, because reading this property unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var nextRequiredAction: Action

    /**
     * Call this inside an Activity's onActivityResult
     * @param requestCode The request code.
     * @param resultCode The result code.
     * @param data The data to handle.
     * @param listener Custom listener to handle Success/Failure
     */
    fun handleReadIDUIResult(requestCode: Int, resultCode: Int, data: Intent?, listener: NfcListener) {
        MJCS.logD(TAG, Q.a(17838) + requestCode)

        // The result and the failure are both read before any branching, because
        // ReadIDUI.clearAllData at the end of this method discards them.
        val nfcResult = ReadIDUI.getResult(NFCResult::class.java, data)
        val readIDSession: ReadIDSession? = nfcResult?.readIDSession
        val failure = ReadIDUI.getFailure()

        // Check the custom requestcode and resultcode
        if (requestCode == READID_REQUEST_CODE && resultCode == RESULT_OK) {

            MJCS.logD(TAG, Q.a(17839) + (readIDSession == null))
            MJCS.logD(TAG, Q.a(17840) + (readIDSession?.documentContent == null))
            MJCS.logD(TAG, Q.a(17841) + readIDSession?.documentContent?.faceImages)

            // Even with RESULT_OK, a null session is treated as an internal error and the step is
            // skipped. A non-null Failure is checked next, so success needs both a session and no
            // failure.
            if (readIDSession == null) {
                skipNfc(listener, NFCInternalError(message = Q.a(17843)))
                MJCS.logD(TAG, Q.a(17842) + resultCode + Q.a(17844))
            } else if (failure != null) {
                handleReadIDFailure(failure, listener)
            } else {
                MJCS.logD(TAG, Q.a(17842) + resultCode + Q.a(17845))
                listener.onSuccess(nextRequiredAction)
            }
        } else if (requestCode == READID_REQUEST_CODE) {
            // NFCError
            handleReadIDFailure(failure, listener)
        }
        // Runs for every request code, including ones this class ignores, so no stale result or
        // failure carries over into the next call.
        ReadIDUI.clearAllData()
    }

    /**
     * Sorts each listed reason into one of three error types: NFCCancelledException for a user
     * cancel; NFCNetworkError for connection, server, SSL, timeout, session, authorisation and
     * rate-limit reasons; and NFCInternalError for the device and document reasons. The enum name
     * becomes errorCode.
     */
    private fun handleReadIDFailure(failure: Failure?, listener: NfcListener) {
        MJCS.logD(TAG, Q.a(17794) + failure?.failureReason?.name)
        if (failure == null) {
            skipNfc(listener, NFCInternalError(message = Q.a(17795)))
        } else {
            when (failure.failureReason) {
                FailureReason.USER_CANCELLED -> {
                    skipNfc(listener, NFCCancelledException(FailureReason.USER_CANCELLED.name, Q.a(17801)))
                }
                FailureReason.CAMERA_PERMISSION_DENIED -> {
                    skipNfc(listener, NFCInternalError(FailureReason.CAMERA_PERMISSION_DENIED.name, Q.a(17800)))
                }
                FailureReason.NO_CHIP -> {
                    skipNfc(listener, NFCInternalError(FailureReason.NO_CHIP.name, Q.a(17799)))
                }
                FailureReason.UNSUPPORTED_DOCUMENT -> {
                    skipNfc(listener, NFCInternalError(FailureReason.UNSUPPORTED_DOCUMENT.name, Q.a(17798)))
                }
                FailureReason.WRONG_DOCUMENT_TYPE -> {
                    skipNfc(listener, NFCInternalError(FailureReason.WRONG_DOCUMENT_TYPE.name, Q.a(17797)))
                }
                FailureReason.CONNECTION_ERROR -> {
                    skipNfc(listener, NFCNetworkError(FailureReason.CONNECTION_ERROR.name, Q.a(17803)))
                }
                FailureReason.SERVER_SESSION_ERROR -> {
                    skipNfc(listener, NFCNetworkError(FailureReason.SERVER_SESSION_ERROR.name, Q.a(17806)))
                }
                FailureReason.SSL_ERROR -> {
                    skipNfc(listener, NFCNetworkError(FailureReason.SSL_ERROR.name, Q.a(17805)))
                }
                FailureReason.NFC_ERROR -> {
                    skipNfc(listener, NFCInternalError(FailureReason.NFC_ERROR.name, Q.a(17802)))
                }
                FailureReason.BACKGROUND_TIMEOUT -> {
                    skipNfc(listener, NFCNetworkError(FailureReason.BACKGROUND_TIMEOUT.name, Q.a(17809)))
                }
                FailureReason.SESSION_EXPIRED -> {
                    skipNfc(listener, NFCNetworkError(FailureReason.SESSION_EXPIRED.name, Q.a(17808)))
                }
                FailureReason.AUTHORISATION_ERROR -> {
                    skipNfc(listener, NFCNetworkError(FailureReason.AUTHORISATION_ERROR.name, Q.a(17807)))
                }
                FailureReason.TOO_MANY_REQUESTS -> {
                    skipNfc(listener, NFCNetworkError(FailureReason.TOO_MANY_REQUESTS.name, Q.a(17796)))
                }
                FailureReason.NFC_ACCESS_CONTROL_ERROR -> {
                    skipNfc(listener, NFCInternalError(FailureReason.NFC_ACCESS_CONTROL_ERROR.name, Q.a(17804)))
                }
            }
        }
    }

    /**
     * Returns true only when the device has a default NFC adapter and that adapter is switched on.
     * A missing adapter gives false.
     */
    private fun hasNfc(): Boolean {
        val nfc = activity.getSystemService(Q.a(17830)) as NfcManager
        val adapter = nfc.defaultAdapter
        return adapter != null && adapter.isEnabled
    }

    /**
     * Detects at runtime whether a fixed class can be loaded. A ClassNotFoundException means
     * false, and the NFC step is skipped.
     */
    private fun hasDependency(): Boolean {
        return try {
            Class.forName(Q.a(17827))
            MJCS.logD(TAG, Q.a(17828))
            true
        } catch (ignored: ClassNotFoundException) {
            MJCS.logD(TAG, Q.a(17829))
            false
        }
    }

    fun startActivityForResult(responseUpload: ResponseUpload, listener: NfcListener, enableScreenshots: Boolean = false) {
        // Stored first, so that every skip path below already has an action to hand to the
        // listener.
        this.nextRequiredAction = responseUpload.nextRequiredAction
        // If no ReadID, skip the NFC Step.
        if (!hasDependency()) {
            skipNfc(listener, NFCInternalError(message = Q.a(17849)))
            return
        }
        // Skip the NFC step when the base URL has an unsupported prefix.
        if (enterpriseService.baseUrl?.startsWith(Q.a(17850)) == true) {
            skipNfc(
                listener,
                NFCInternalError(FailureReason.CONNECTION_ERROR.name, Q.a(17851))
            )
            return
        }

        // Skip the NFC step when there is no base URL.
        if (enterpriseService.baseUrl == null) {
            skipNfc(listener, NFCInternalError(FailureReason.CONNECTION_ERROR.name, Q.a(17852)))
            return
        }
        // Check for NFC
        if (!hasNfc()) {
            skipNfc(
                listener,
                NFCInternalError(FailureReason.NFC_ACCESS_CONTROL_ERROR.name, Q.a(17853))
            )
            return
        }
        // Get ReadID flow, if it comes back as not a NFC Flow then it's an NFC error
        when (val ewf = handleResponse(responseUpload, enableScreenshots)) {
            is NFCOnlyFlow -> {
                MJCS.logD(TAG, Q.a(17855))
                val intent = ReadIDUI.createIntent(activity, ewf)
                // The answer arrives in the activity's onActivityResult under READID_REQUEST_CODE
                // and must be passed to handleReadIDUIResult.
                activity.startActivityForResult(intent, READID_REQUEST_CODE)
            }
            // if ewf is an NFCInternalError, skip with it
            is NFCInternalError -> {
                skipNfc(listener, ewf)
            }
            // Catch all other types of errors
            else -> {
                // No error is passed here, so skipNfc sends its default reason and reports a
                // fallback NFCInternalError.
                skipNfc(listener)
            }
        }
    }

    /**
     * The listener is notified only inside the service callbacks, after the skip request finishes.
     * On success and on error alike, the caller gets onFailure with the given error, or a fallback
     * NFCInternalError when none was given.
     */
    private fun skipNfc(listener: NfcListener, error: NFCError? = null) {
        MJCS.logD(TAG, Q.a(17833) + error?.errorCode + Q.a(17834) + error?.message)
        val reason = error?.message ?: Q.a(17835)
        enterpriseService.skipNfc(reason, journeyId, object : EnterpriseServiceListener<Void?> {
            override fun onSuccess(responseUpload: Void?) {
                MJCS.logD(TAG, Q.a(10305))
                val newError = error ?: NFCInternalError(message = Q.a(10306))
                listener.onFailure(newError, nextRequiredAction)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                MJCS.logD(TAG, Q.a(10300) + errorCode + Q.a(10301) + errorMessage)
                val newError = error ?: NFCInternalError(message = Q.a(10302))
                listener.onFailure(newError, nextRequiredAction)
            }
        })
    }

    private fun handleResponse(responseUpload: ResponseUpload, enableScreenshots: Boolean): Any {
        // Create new NFC Flow from Response
        val nfcDocNo = responseUpload.entryData?.get(Q.a(17810))
        // Drops the first two characters and then swaps one fixed substring for another. For
        // example, 19900115 becomes 900115 before the swap, to match the YYMMDD date format set on
        // the flow below.
        val nfcDob = responseUpload.entryData?.get(Q.a(17811))?.drop(2)?.replace(Q.a(17812), Q.a(17813))
        val nfcDoe = responseUpload.entryData?.get(Q.a(17814))?.drop(2)?.replace(Q.a(17815), Q.a(17816))
        MJCS.logD(TAG, Q.a(17818) + nfcDocNo + Q.a(17819) + nfcDob + Q.a(17820) + nfcDoe)

        // All three key parts are required. A null or empty value in any of them returns an error
        // instead of a flow.
        if (nfcDocNo.isNullOrEmpty() || nfcDob.isNullOrEmpty() || nfcDoe.isNullOrEmpty()) {
            return NFCInternalError(message = Q.a(17825))
        }

        val documentType: String? = responseUpload.entryData?.get(Q.a(17821))
        // A null or unrecognised document type falls back to PASSPORT, so an access key is always
        // built.
        val mDocumentType = when (documentType) {
            Q.a(17822) -> DocumentType.PASSPORT
            Q.a(17823) -> DocumentType.IDENTITY_CARD_TD1
            else -> DocumentType.PASSPORT
        }

        val nfcAccessKey = ICAONFCAccessKey(
            nfcDocNo,
            nfcDob,
            nfcDoe,
            mDocumentType
        )

        return NFCOnlyFlow(nfcAccessKey, null).apply {
            // By the time this runs, startActivityForResult has already ruled out a null baseUrl.
            baseURL = enterpriseService.baseUrl + Q.a(17824)

            // If credentials or the token is null, the string template writes the text null after
            // the colon.
            val journeyToken = "$journeyId:${enterpriseService.credentials?.token}"
            accessKey = journeyToken

            // Despite what the variable name conveys accessKey, is a token in this context
            this.dateFormat = DateFormat.YYMMDD

            // Hides the data, the verification and security results, and the face image on the
            // result screen.
            nfcResultScreenConfiguration.nfcResultDataMode = NFCResultDataMode.NONE
            nfcResultScreenConfiguration.shouldShowVerificationResult = false
            nfcResultScreenConfiguration.shouldShowSecurityResult = false
            nfcResultScreenConfiguration.shouldShowFaceImage = false

            shouldUsePinning = false
            // Screenshots are allowed only when the caller passes true; the default is false.
            shouldAllowScreenshots = enableScreenshots
        }
    }

    /**
     * onSuccess comes only from a completed read. onFailure comes from every skip path.
     */
    interface NfcListener {
        fun onSuccess(nextRequiredAction: Action)
        fun onFailure(e: NFCError, nextRequiredAction: Action)
    }

}
