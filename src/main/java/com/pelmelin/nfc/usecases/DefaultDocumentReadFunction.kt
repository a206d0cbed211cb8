/*
 * Adapts MRTDManager.readDocument to the function type that DocumentReader takes by default, so a
 * different read function can be passed in instead.
 */
package com.pelmelin.nfc.usecases

import android.app.Activity
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest

internal object DefaultDocumentReadFunction :
    (Activity, MRTDReadRequest, MRTDProgressCallback) -> Cancellable {

    override fun invoke(
        activity: Activity,
        request: MRTDReadRequest,
        callback: MRTDProgressCallback
    ): Cancellable {
        return MRTDManager.readDocument(activity, request, callback)
    }
}
