package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.ManualInputMode

/**
 * A flow whose access data may be keyed in by hand, with the access control option it reads with.
 */
interface NFCWithAccessControlFlowInterface {
    var manualInputMode: ManualInputMode
    /**
     * The same property as in NFCFlowInterface; a flow with both has one.
     */
    var accessControlOption: AccessControlOption
}
