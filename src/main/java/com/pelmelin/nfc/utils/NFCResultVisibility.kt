/*
 * Decides whether NFC result UI should appear by combining a flow's nfcResultScreenConfiguration
 * with what the read produced. shouldShowFlowInterfaceResult first checks the flow interface's
 * shouldShowNFCResult flag, then defers to shouldShowResultScreen or the security-result flag.
 * shouldShowResultScreen shows the screen when any configured section has content. Every check
 * returns false for flows that are not NFCFlow.
 */
package com.pelmelin.nfc.utils

import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult

import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType

object NFCResultVisibility {

    fun shouldShowResultScreen(
        flow: Flow?,
        readIDSession: ReadIDSession?,
        nfcResult: NFCResult?
    ): Boolean {
        if (flow !is NFCFlow) return false
        if (nfcResult == null) return false

        val screenConfig = flow.nfcResultScreenConfiguration

        // Any data mode other than NONE is enough, so the section checks below only matter when
        // data is hidden.
        val hasAnyData = screenConfig.nfcResultDataMode != NFCResultDataMode.NONE

        return hasAnyData ||
            shouldShowFaceImage2(flow, nfcResult) ||
            hasSignatureToShow(flow, nfcResult) ||
            shouldShowVerificationResult2(flow, readIDSession) ||
            shouldShowDocumentData(flow, readIDSession)
    }

    fun shouldShowFlowInterfaceResult(
        flow: Flow?,
        readIDSession: ReadIDSession?,
        nfcResult: NFCResult?
    ): Boolean {
        if (flow !is NFCFlowInterface) return false
        // This flag is checked before any configuration, so with it off nothing is shown, even
        // when security results are enabled.
        if (!flow.shouldShowNFCResult) return false

        return shouldShowResultScreen(flow, readIDSession, nfcResult) ||
            shouldShowSecurityResult2(flow)
    }

    fun hasSignatureToShow(flow: Flow, nfcResult: NFCResult): Boolean {
        return flow is NFCFlow &&
            flow.nfcResultScreenConfiguration.shouldShowSignatureImage &&
            nfcResult.signatureImage != null
    }

    fun shouldShowSecurityResult2(flow: Flow?): Boolean {
        return flow is NFCFlow &&
            flow.nfcResultScreenConfiguration.shouldShowSecurityResult
    }

    fun shouldShowVerificationResult2(flow: Flow, readIDSession: ReadIDSession?): Boolean {
        if (flow !is NFCFlow) return false

        val hasVerificationConfig =
            flow.nfcResultScreenConfiguration.shouldShowVerificationResult

        // A null session is not light and has no verification status, so it yields false.
        val isLightSession = readIDSession?.sessionType == SessionType.LIGHT
        val hasVerificationStatus =
            readIDSession?.nfcSession?.verificationStatus != null

        return hasVerificationConfig &&
            hasVerificationStatus &&
            !isLightSession
    }

    fun shouldShowFaceImage2(flow: Flow, nfcResult: NFCResult): Boolean {
        return flow is NFCFlow &&
            flow.nfcResultScreenConfiguration.shouldShowFaceImage &&
            nfcResult.faceImage != null
    }

    /**
     * getDocumentLines returns null unless the session holds ICAO or EDL content with non-empty
     * text, so ALL mode alone is not enough.
     */
    fun shouldShowDocumentData(flow: Flow, readIDSession: ReadIDSession?): Boolean {
        return flow is NFCFlow &&
            flow.nfcResultScreenConfiguration.nfcResultDataMode == NFCResultDataMode.ALL &&
            readIDSession.getDocumentLines() != null
    }
}
