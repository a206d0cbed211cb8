package com.pelmelin.nfc.flows

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.nfc.flows.base.NFCFlow

/**
 * The NFCOnlyFlow class is responsible for setting up and managing the NFC-only flow.
 *
 * @param nfcAccessKey an [com.pelmelin.core.configuration.NFCAccessKey]
 * @param documentInfo an optional [com.pelmelin.core.configuration.DocumentInfo]
 */
class NFCOnlyFlow(
    override var nfcAccessKey: NFCAccessKey,
    override var documentInfo: DocumentInfo?
) : NFCFlow(), NFCOnlyFlowInterface
