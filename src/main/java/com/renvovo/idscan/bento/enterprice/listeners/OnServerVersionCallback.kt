package com.renvovo.idscan.bento.enterprice.listeners

import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo

/**
 * Callbacks of the server version request.
 */
interface OnServerVersionCallback {
    /**
     * Non-null here, because a failed request arrives through onError instead.
     */
    fun onSuccess(versionInfo: ResponseVersionInfo)

    fun onError(code: Int, message: String)
}
