/*
 * Turns ChipUtils' document NFC location callback into a coroutine result by resuming the stored
 * continuation; a suspendCoroutine continuation throws if resumed twice.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.ChipUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DocumentLocationCallback(private val continuation: Continuation<DocumentNFCLocation>) : ChipUtils.DocumentNFCLocationResultCallback {
    override fun onResult(documentNFCLocation: DocumentNFCLocation) {
        continuation.resume(documentNFCLocation)
    }
}
