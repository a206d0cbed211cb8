/*
 * Adapts ChipUtils' callback for NFC chip support to a coroutine: onResult resumes the stored
 * continuation, so it must fire at most once.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ChipSupportCallback(private val continuation: Continuation<NFCChipSupport>) : ChipUtils.ResultCallback {
    override fun onResult(nfcChipSupport: NFCChipSupport) {
        continuation.resume(nfcChipSupport)
    }
}
