/*
 * Chooses the fragment class that starts the reading process from the kind of flow held in the
 * shared data repository, and exposes settings taken from that flow to the UI. getStartingFragment
 * first resets the internal document types, then sends VIZ flows to getVizFragment and NFC-only
 * flows to getNfcFragment. Each helper logs a process-started event on the flow's tracker, when
 * there is one, and gets the class from FragmentClassRepository. The other accessors fall back to
 * defaults when no flow is set.
 */
package com.pelmelin.core.viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessStarted
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.utils.ReflectionUtils

import strings.StringDecoder

internal class ReadIDViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository,
    private val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository,

    ) : ViewModel() {

    /**
     * This throws IllegalStateException with a decoded message unless the flow is
     * NFCOnlyFlowInterface. A null tracker means no event is logged.
     */
    private fun getNfcFragment(flow: Flow): Class<out BaseFragment> {
        if (flow !is NFCOnlyFlowInterface) {
            throw IllegalStateException(StringDecoder.decode(13525))
        }

        flow.readIDTracker?.trackEvent(NFCProcessStarted())

        return fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
    }

    private fun getVizFragment(flow: Flow): Class<out BaseFragment> {
        if (flow !is VIZFlowInterface) {
            throw IllegalStateException(StringDecoder.decode(13526))
        }

        flow.readIDTracker?.trackEvent(VIZProcessStarted())

        // Document selection takes priority. The VIZ animation is used only when the instructions
        // repository approves it for the current internal document type; otherwise the plain VIZ
        // fragment is returned.
        return when {
            flow.shouldShowDocumentSelection -> fragmentClassRepository.getFragmentClass(
                ReflectionUtils.VIZ.DOCUMENT_SELECTION
            )

            // This reads the internal document type after getStartingFragment has already called
            // resetInternalDocumentTypes.
            instructionsRepository.shouldShowVizInstructions(
                flow,
                readIDDataRepository.internalDocumentType
            ) -> fragmentClassRepository.getFragmentClass(
                ReflectionUtils.VIZ.VIZ_ANIMATION
            )

            else -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
        }
    }

    /**
     * Screenshots are disallowed when no flow is set.
     */
    fun getAllowScreenshots(): Boolean {
        val flow = readIDDataRepository.flow
        return flow?.shouldAllowScreenshots ?: false
    }

    fun getStartingFragment(): Class<out Fragment> {
        // The reset runs before dispatch, so the VIZ instruction check sees the reset document
        // types.
        readIDDataRepository.resetInternalDocumentTypes()

        val result =
            when (val flow = readIDDataRepository.flow) {
                is VIZFlowInterface -> {
                    getVizFragment(flow)
                }

                is NFCOnlyFlowInterface -> {
                    getNfcFragment(flow)
                }

                else -> {
                    // A null flow also lands here, and the message then ends in "null" because the
                    // safe call yields null.
                    throw IllegalStateException(
                        StringDecoder.decode(13527) + flow?.javaClass?.simpleName
                    )
                }
            }

        return result
    }

    fun getUIResources(): UIResources {
        val flow = readIDDataRepository.flow
        return flow?.uiResources ?: UIResources()
    }

    /**
     * This tests NFCFlowInterface, which is a different interface from the NFCOnlyFlowInterface
     * used to choose the starting fragment.
     */
    fun isNfcFlow(): Boolean {
        return readIDDataRepository.flow is NFCFlowInterface
    }

    fun preloadDeviceNFCLocation() {
        // Nothing is preloaded when there is no session.
        readIDDataRepository.readIDSession?.let { nfcInfoRepository.preloadDeviceNFCLocation(it) }
    }

    fun shouldShowRemoveDocumentDialog(): Boolean {
        // The dialog is offered only for NFC flows whose data repository does not set
        // shouldPreventRemoveDocumentDialog.
        return isNfcFlow() && !readIDDataRepository.shouldPreventRemoveDocumentDialog
    }
}
