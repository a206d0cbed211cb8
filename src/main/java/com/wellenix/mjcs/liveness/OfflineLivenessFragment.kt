/*
 * The offline liveness screen, run without uploading anything. When the activity is created, it
 * builds a LivenessPresenter from the stored listener and Configuration and passes itself to it as
 * the view. Both lateinit fields are set only by the secondary constructor, so that constructor
 * must run before onActivityCreated reads them.
 */
package com.wellenix.mjcs.liveness

import android.graphics.Bitmap
import android.os.Bundle

import com.wellenix.bento.annotation.Beta
import com.wellenix.idfb.liveness.models.ActionResultState
import com.wellenix.idfb.liveness.models.AggregatedResult
import com.wellenix.idfb.liveness.models.Configuration
import com.wellenix.mjcs.scanner.ScannerError

class OfflineLivenessFragment() : BaseLivenessFragment() {

    private lateinit var livenessListener: LivenessListener
    private lateinit var configuration: Configuration

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created only after the base class has handled activity creation, and
        // onViewReady is called once it exists.
        presenter = LivenessPresenter(livenessListener, configuration)
        presenter.onViewReady(this)
    }

    /**
     * Only the listener is required, and configuration falls back to a fresh Configuration().
     */
    constructor(livenessListener: LivenessListener, configuration: Configuration = Configuration()) : this() {
        this.livenessListener = livenessListener
        this.configuration = configuration
    }

    @Beta
    interface LivenessListener {
        @Beta
        fun onCancelled()

        @Beta
        fun onError(livenessError: ScannerError)

        @Beta
        fun onNewImage(bitmap: Bitmap)

        @Beta
        fun onActionEventAudit(audit: ActionResultState)

        @Beta
        fun onAggregatedResult(result: AggregatedResult)
    }
}
