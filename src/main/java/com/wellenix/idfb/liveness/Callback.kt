package com.wellenix.idfb.liveness

import android.graphics.Bitmap
import com.wellenix.idfb.liveness.models.Action
import com.wellenix.idfb.liveness.models.ActionResultState
import com.wellenix.idfb.liveness.models.AggregatedResult
import com.wellenix.idfb.liveness.models.Error

/**
 * Events of the liveness engine, delivered on the main thread.
 */
interface Callback {
    fun onInitializationDone()

    fun onError(error: Error)

    fun onAction(action: Action)

    fun onResult(result: AggregatedResult)

    fun onNewImage(image: Bitmap)

    fun onAudit(actionResultState: ActionResultState)

    /**
     * LivenessPresenter takes the signs of xAngle and yAngle as directions, and passed as the
     * count of passed actions.
     */
    fun onPoseChanged(
        faceSeen: Boolean, poseError: Boolean, xAngle: Float, yAngle: Float,
        poseCounter: Int, poseCounterLimit: Int, actionTested: Int, passed: Int
    )
}
