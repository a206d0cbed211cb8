package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey

/**
 * A flow that reads the chip with an access key the host already has, without a VIZ capture.
 */
interface NFCOnlyFlowInterface {
    /**
     * nfcAccessKey is never null; documentInfo may stay null.
     */
    var nfcAccessKey: NFCAccessKey
    var documentInfo: DocumentInfo?
}
