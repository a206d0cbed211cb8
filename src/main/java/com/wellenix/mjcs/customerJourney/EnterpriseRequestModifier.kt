package com.wellenix.mjcs.customerJourney

import com.renvovo.idscan.bento.enterprice.AdditionalDataEntry

/**
 * Handed to [com.wellenix.mjcs.CustomerJourneyEventListener.onEnterpriseRequest] before a journey
 * request goes out; entries added to [additionalData] are sent with it.
 */
class EnterpriseRequestModifier(
    val additionalData: MutableList<AdditionalDataEntry> = mutableListOf()
)
