/*
 * Collects timing and frame statistics for the liveness step and reports them as two simple
 * metadata entries tagged with that step. setLivenessStartTime has to run before setLivenessTime,
 * since the elapsed seconds are measured from the stored start. reset zeroes every counter and
 * time.
 */
package com.wellenix.mjcs.metadata

import com.renvovo.idscan.bento.enterprice.Metadata
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.metadata.JourneyMetadata

class LivenessMetadata : JourneyMetadata {

    private var livenessStartTime = 0L
    var livenessEndTime = 0L
    var livenessFrameCount = 0

    override var step: Action = Action.Liveness

    override fun getMetadata(): List<Metadata> {

        return mutableListOf<Metadata>().apply {
            add(getStepMetada(KEY_LIVENESS_TIME, livenessEndTime.toString()))
            add(getStepMetada(KEY_LIVENESS_FRAME_COUNT, livenessFrameCount.toString()))
        }
    }

    fun setLivenessTime() {
        // Whole seconds, truncated by Long division: a start 2500 ms earlier gives 2.
        livenessEndTime = (System.currentTimeMillis() - livenessStartTime) / 1000
    }

    fun setLivenessStartTime() {
        livenessStartTime = System.currentTimeMillis()
    }

    fun incrementLivenessFrameCount() {
        livenessFrameCount ++
    }

    fun reset() {
        livenessFrameCount = 0
        livenessFrameCount = 0
        livenessEndTime = 0
        livenessStartTime = 0
    }

    private fun getStepMetada(name: String, value: String): Metadata {
        return Metadata(
            name,
            value,
            step,
            Metadata.Type.SIMPLE
        )
    }

}
