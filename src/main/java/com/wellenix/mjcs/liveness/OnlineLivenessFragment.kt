/*
 * The liveness screen that works with an EnterpriseService. onActivityCreated builds a
 * LivenessPresenter from the service, the credentials, the journey ID, the listener and an
 * optional earlier ResponseUpload, then registers this fragment as the view. retryAction and
 * cancelAction give callers lambdas that pass the progress dialog's positive and negative clicks
 * on to that presenter.
 */
package com.wellenix.mjcs.liveness

import android.os.Bundle

import com.renvovo.idscan.bento.enterprice.Credentials
import com.renvovo.idscan.bento.enterprice.EnterpriseService
import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.wellenix.mjcs.scanner.ScannerError

import java.util.UUID

/**
 * Unless one is passed in, journeyId is a new random UUID string for each instance.
 */
class OnlineLivenessFragment(
    private val enterpriseService: EnterpriseService,
    private val credentials: Credentials,
    private val listener: OnResultLivenessListener,
    private val responseUpload: ResponseUpload? = null,
    private val journeyId: String = UUID.randomUUID().toString()
) : BaseLivenessFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = LivenessPresenter(
            enterpriseService, credentials, journeyId, listener, responseUpload
        )
        presenter.onViewReady(this)
    }

    /**
     * The lambda reads presenter only when it is invoked, so it can be created before
     * onActivityCreated has assigned the presenter.
     */
    internal fun retryAction(): () -> Unit = {
        presenter.progressDialogPositiveClicked()
    }

    internal fun cancelAction(): () -> Unit = {
        presenter.progressDialogNegativeClicked()
    }

    /**
     * onUploadStarted has an empty default body, so implementers may skip it, but the other four
     * callbacks must be implemented.
     */
    interface OnResultLivenessListener {

        fun onUploadStarted() {}
        fun onCancelled()
        fun onNetworkError(code: Int, message: String)
        fun onResult(result: ResponseUpload)
        fun onScannerError(scannerError: ScannerError)

    }

}
