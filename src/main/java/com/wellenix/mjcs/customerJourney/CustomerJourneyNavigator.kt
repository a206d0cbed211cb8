/*
 * Lets the host app supply the screens a journey shows. Every method has a default, so an
 * implementation overrides only what it needs.
 */
package com.wellenix.mjcs.customerJourney

import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.journey.RequiredActionAttempted
import java.io.Serializable

interface CustomerJourneyNavigator : Serializable {
    /**
     * Gives a TripleScanFragment only for a second or third front or back attempt, and only when
     * there is a reply with an image quality check.
     */
    fun actionBefore(action: Action, responseUpload: ResponseUpload?): CustomerJourneyFragment? {
        return if (isActionTripleScan(action)){
            val imageQualityCheck = responseUpload?.imageQualityCheck
            if(responseUpload != null && imageQualityCheck != null)
                TripleScanFragment(imageQualityCheck, action.attempt, responseUpload.tripleScanReason)
            else
                null
        }else{
            null
        }
    }

    fun onUploadStarted(action: Action): CustomerJourneyLoadingFragment? {
        // Only the two liveness steps get a loading screen by default; other uploads go on without
        // one.
        return if (action == Action.PassiveLiveness || action == Action.Liveness) {
            LivenessLoadingFragment()
        } else null
    }

    private fun isActionTripleScan(action: Action) =
        (action == Action.FrontSide || action == Action.BackSide)
                && (RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT == action.attempt
                || RequiredActionAttempted.REQUIRED_ACTION_THIRD_ATTEMPT == action.attempt)

    /**
     * Null makes a back press cancel the journey at once.
     */
    fun actionBeforeCancel(): CustomerJourneyCancelFragment? = null
}
