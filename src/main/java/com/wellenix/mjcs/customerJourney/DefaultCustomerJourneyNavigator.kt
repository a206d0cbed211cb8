/*
 * Behaves exactly like CustomerJourneyNavigator's defaults: both overrides just call super, and
 * onUploadStarted is inherited.
 */
package com.wellenix.mjcs.customerJourney

import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.renvovo.idscan.bento.enterprice.journey.Action

class DefaultCustomerJourneyNavigator : CustomerJourneyNavigator {
    override fun actionBefore(action: Action, responseUpload: ResponseUpload?): CustomerJourneyFragment? {
        return super.actionBefore(action, responseUpload)
    }

    override fun actionBeforeCancel(): CustomerJourneyCancelFragment? {
        return super.actionBeforeCancel()
    }
}
