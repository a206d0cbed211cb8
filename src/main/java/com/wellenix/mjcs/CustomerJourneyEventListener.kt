/*
 * Callback contract for a customer journey: server version info, a hook to adjust each enterprise
 * request, and completion, failure or cancellation. Only onEnterpriseRequest has a default body.
 */
package com.wellenix.mjcs

import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo
import com.wellenix.mjcs.customerJourney.CustomerJourneyError
import com.wellenix.mjcs.customerJourney.EnterpriseRequestModifier

interface CustomerJourneyEventListener {

    fun onServerInfo(info: ResponseVersionInfo)

    /**
     * Returns the modifier used for the request tied to requiredAction; the default passes it
     * through unchanged.
     */
    fun onEnterpriseRequest(
        requestModifier: EnterpriseRequestModifier,
        requiredAction: Action
    ): EnterpriseRequestModifier = requestModifier

    fun onJourneyCompleted(responseJourney: ResponseJourney)

    fun onJourneyFailed(customerJourneyError: CustomerJourneyError)

    fun onJourneyCanceled(customerJourneyError: CustomerJourneyError)
}
