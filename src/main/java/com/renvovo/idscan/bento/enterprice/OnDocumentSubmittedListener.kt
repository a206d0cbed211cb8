package com.renvovo.idscan.bento.enterprice

/**
 * Callbacks of a document or liveness upload.
 */
interface OnDocumentSubmittedListener {
    /**
     * May be null; LivenessPresenter reports a null response as a network error.
     */
    fun onDocumentUploadedResponse(response: ResponseUpload?)

    /**
     * LivenessPresenter checks code against EnterpriseService's EXCEPTION_ constants, such as
     * timeout and unreachable.
     */
    fun onError(code: Int, message: String)
}
