package com.pelmelin.nfc.flows

import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/**
 * Captures the VIZ, then reads the chip; the session may also be committed when the chip is not
 * read.
 */
open class NFCWithVIZFlow : VIZNFCFlow(), NFCWithVIZFlowInterface {
    /**
     * Defaults to false, so the session is not committed without a chip read unless the setter is
     * called.
     */
    private var shouldCommitSessionWithoutNFC = false

    fun setShouldCommitSessionWithoutNFC(shouldCommitSessionWithoutNFC: Boolean) {
        this.shouldCommitSessionWithoutNFC = shouldCommitSessionWithoutNFC
    }

    override fun shouldCommitSessionWithoutNFC() = shouldCommitSessionWithoutNFC
}
