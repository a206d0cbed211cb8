package com.pelmelin.nfc.flows

import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface

/**
 * The NFCWithAccessControlFlow class is responsible for setting up and managing the NFC reading process with access control.
 *
 * @property manualInputMode the manual input mode. Defaults to [ManualInputMode.MRZ_ONLY].
 */
class NFCWithAccessControlFlow : NFCWithVIZFlow(), NFCWithAccessControlFlowInterface {
    override var manualInputMode: ManualInputMode = ManualInputMode.MRZ_ONLY

    init {
        // Set in init so it overrides the value from NFCWithVIZFlow; this flow never shows the VIZ
        // confirmation step.
        shouldShowVIZConfirmation = false
    }
}
