/*
 * Runs the NFC chip-reading screen, exposing one NfcViewState and the animation data through
 * LiveData, and moving the user between an instruction animation page and a reading page. On
 * creation it loads the animation data. retryRead then gets the session, checks chip support and
 * puts an MRTDReadRequest into the state. startNfcRead collects ReadEvents into progress states
 * until DocumentFinished either commits the session and loads images, or records a failure and
 * picks an error or retry state. The repositories (flow, session, access key, failure),
 * attemptCount and the single reading job are shared by all of these paths, and every screen
 * change leaves through navigateTo.
 */
package com.pelmelin.nfc.viewmodels

import android.app.Activity
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.NFCAnimationFinished
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.events.NFCReadProcessStarted
import com.pelmelin.core.events.NFCTagFound
import com.pelmelin.core.events.NFCVerificationProcessFinished
import com.pelmelin.core.events.NFCVerificationProcessStarted
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.VIZProcessStarted
import com.pelmelin.core.events.VIZSecondCaptureReason
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.core.viewmodels.NavigatableViewModel
import com.pelmelin.nfc.NfcUseCaseFactory
import com.pelmelin.nfc.fragments.NFCResultPagerFragment
import com.pelmelin.nfc.model.ReadEvent
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.nfc.usecases.DocumentImageExtractor
import com.pelmelin.nfc.usecases.DocumentReader
import com.pelmelin.nfc.usecases.ReadRequestFactory
import com.pelmelin.nfc.utils.NFCResultVisibility
import com.pelmelin.nfc.utils.nfcResult
import com.pelmelin.nfc.R
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import strings.StringDecoder

/**
 * Every collaborator defaults to ServiceLocator or NfcUseCaseFactory, so a caller can pass
 * replacements without changing any of the logic below.
 */
internal class NfcReadViewModel(
    private val readIdDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val failureRepository: FailureRepository = ServiceLocator.failureRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository,
    private val loggingRepository: LoggingRepository = ServiceLocator.loggingRepository,
    private val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository,
    private val sessionRepository: SessionRepository = ServiceLocator.sessionRepository,
    private val downloadImagesUseCase: DocumentImageExtractor = NfcUseCaseFactory.createUseCase(),
    private val createMrtdReadRequestUseCase: ReadRequestFactory = NfcUseCaseFactory.createContextualUseCase(),
    private val readNfcDocumentUseCase: DocumentReader = NfcUseCaseFactory.createDefaultUseCase()
) : NavigatableViewModel() {

    /**
     * Every change goes through updateState with a copy of currentState(), so any field not named
     * in the copy keeps its previous value.
     */
    data class NfcViewState(
        val nfcScreen: NfcScreen = NfcScreen.ANIMATION,
        val processState: ProcessState,
        val isAnimationLoading: Boolean = false,
        val isReadRequestLoading: Boolean = false,
        val isCommittingSession: Boolean = false,
        val chipSupportError: ChipSupportError? = null,
        val readRequest: MRTDReadRequest? = null,
        val nfcReadError: NfcReadError? = null
    ) {
        /**
         * Derived from three independent flags, so the spinner stays up while any of them is set.
         * For example, the animation has finished loading but a read request is still being built:
         * false || true || false gives true.
         */
        val isLoading = isAnimationLoading || isReadRequestLoading || isCommittingSession
    }

    /**
     * The index is the page position used by setScreen.
     */
    enum class NfcScreen(val index: Int) {
        ANIMATION(0),
        NFC_READ(1);

        companion object {
            /**
             * An unknown index falls back to ANIMATION, so fromIndex(5) gives ANIMATION rather
             * than throwing.
             */
            fun fromIndex(index: Int) = entries.firstOrNull { it.index == index } ?: ANIMATION
        }
    }

    sealed class ProcessState {
        /**
         * Zero defaults are used for the tag-found and verification states, where only the text is
         * known. Progress events supply all three values.
         */
        data class ProgressState(
            val progress: Int = 0,
            val totalLength: Int = 0,
            @StringRes val progressText: Int = 0
        ) : ProcessState() {
            /**
             * Declared in the class body rather than the constructor, so it is not part of equals.
             * Two ProgressStates with equal constructor values therefore compare equal, and
             * updateState skips them.
             */
            @StringRes
            val totalProgressText = R.string.readid_hold_still
        }

        /**
         * Set by launchReadImages only after the NFCResult has been stored in the repository.
         */
        object DoneState : ProcessState()

        /**
         * Built by getInstructionText. A text id of 0 is used wherever an error object in the
         * state takes over the message.
         */
        data class InstructionTextState(
            @StringRes val instructionText: Int = 0,
            val allowSkipReading: Boolean = false,
            val showCarousel: Boolean = false
        ) : ProcessState()

        /**
         * Set after a read that failed with a retryable reason. It carries whether skipping is
         * allowed for the next attempt.
         */
        data class ReadingState(val allowSkipReading: Boolean = false) : ProcessState()
    }

    /**
     * Produced by checkChipSupport and removed by clearChipSupportError once it has been shown.
     */
    sealed class ChipSupportError(val allowSkipReading: Boolean) {
        class NoChipError(allowSkipReading: Boolean) : ChipSupportError(allowSkipReading)
        class UnsupportedChipError(allowSkipReading: Boolean) : ChipSupportError(allowSkipReading)
    }

    /**
     * Produced by handleNfcError for wrong-document and access-denied results, and removed by
     * clearNfcReadError.
     */
    sealed class NfcReadError {
        class VizFallbackError(val allowSkipReading: Boolean) : NfcReadError()
        object DocumentSelectionError : NfcReadError()
    }

    /**
     * Raised once per startNfcRead call and passed with every failure record and navigation
     * request, so the count covers every started read.
     */
    var attemptCount: Int = 0
        private set
    /**
     * True from the TagFound event until stopReading. It lets onNextClicked restart a read that is
     * in progress.
     */
    private var isReading: Boolean = false
    /**
     * Holds the coroutine that collects the reading flow. replaceJob keeps at most one of these
     * alive.
     */
    private var job: Job? = null

    private val animationLiveData = MutableLiveData<NFCAnimationViewData>()
    val animation: LiveData<NFCAnimationViewData> = animationLiveData

    private val stateLiveData = MutableLiveData<NfcViewState>()
    val state: LiveData<NfcViewState> = stateLiveData

    val uiResources: UIResources
    val showNfcInstructions: Boolean
    val instructionsPlayCount: Int
    private val shouldShowInstructionCarousel: Boolean

    /**
     * The flow is read once here. With no flow the screen gets default UI resources, no
     * instructions and a play count of 0, and loadAnimationData returns without loading anything.
     */
    init {
        val flow = readIdDataRepository.flow
        uiResources = flow?.uiResources ?: UIResources()
        showNfcInstructions = flow != null && instructionsRepository.shouldShowNfcInstructions(
            flow,
            readIdDataRepository.internalDocumentType
        )
        instructionsPlayCount = flow?.instructionsPlayCount ?: 0
        shouldShowInstructionCarousel = (flow as? NFCFlowInterface)?.shouldShowInstructionCarousel ?: false

        // Without instructions the screen opens straight on the reading page and skips the
        // animation.
        val initialState = NfcViewState(
            nfcScreen = if (showNfcInstructions) NfcScreen.ANIMATION else NfcScreen.NFC_READ,
            processState = getInstructionText(R.string.readid_waiting_for_chip)
        )
        // The initial state must be set before loadAnimationData, because that method copies
        // currentState() to set its loading flag.
        updateState(initialState)
        loadAnimationData()
    }

    /**
     * Gets the session, then runs the device and document NFC location lookups in parallel. Both
     * results are combined into one NFCAnimationViewData.
     */
    private fun loadAnimationData() {
        val flow = readIdDataRepository.flow ?: return
        viewModelScope.launch {
            updateState(currentState().copy(isAnimationLoading = true))
            try {
                // coroutineScope rethrows an exception from either async at this point, so the
                // catch below handles it and sets no partial animation data.
                coroutineScope {
                    val session = sessionRepository.retrieveSession()
                    val deviceNfcInfoDeferred = async {
                        nfcInfoRepository.getDeviceNFCLocation(session)
                    }
                    val documentInfoDeferred = async {
                        nfcInfoRepository.getDocumentNFCLocation(
                            session,
                            readIdDataRepository.documentInfo
                        )
                    }
                    // The animation value is published only after both lookups have completed.
                    animationLiveData.value = NFCAnimationViewData(
                        flow.uiResources,
                        readIdDataRepository.internalDocumentType,
                        deviceNfcInfoDeferred.await(),
                        documentInfoDeferred.await()
                    )
                }
            } catch (exception: Exception) {
                updateState(currentState().copy(isAnimationLoading = false))
                // The retry callback is this same method, so a retry repeats the session fetch and
                // both lookups.
                navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, exception, ::loadAnimationData, attemptCount))
                return@launch
            }
            updateState(currentState().copy(isAnimationLoading = false))
        }
    }

    // Navigation callbacks
    fun navigateBackToDocumentSelection() {
        // The finish and VIZ-start events are tracked only when a flow exists. The navigation
        // below still runs without one.
        readIdDataRepository.flow?.let {
            trackProcessFinished(it)
            trackEvent(it, VIZProcessStarted())
        }
        readIdDataRepository.shouldPreventRemoveDocumentDialog = false
        // Clears the selected internal document types so the user picks the document again.
        // navigateBackToViz keeps them instead.
        readIdDataRepository.resetData(clearFailure = false, clearSelectedInternalDocumentTypes = true)
        // If no fragment class is registered for this key, the method navigates nowhere.
        val fragmentClass = fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION)
        fragmentClass?.let {
            navigateTo(NavigationRequest.BackToFragment(it, attemptCount))
        }
    }

    fun navigateBackToViz() {
        readIdDataRepository.flow?.let {
            trackProcessFinished(it)
            trackEvent(it, VIZProcessStarted())
        }
        readIdDataRepository.shouldPreventRemoveDocumentDialog = false
        // Keeps the selected internal document types, so returning to VIZ capture does not force a
        // new document selection.
        readIdDataRepository.resetData(clearFailure = false, clearSelectedInternalDocumentTypes = false)
        val fragmentClass = fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
        fragmentClass?.let {
            navigateTo(NavigationRequest.BackToFragment(it, attemptCount))
        }
    }

    // View actions
    fun completeNfcRead() {
        // Passes itself as the commit retry, so after a commit error the retry repeats the
        // tracking, the instruction marking and the commit.
        val flow = readIdDataRepository.flow ?: return
        viewModelScope.launch {
            trackEvent(flow, NFCReadProcessFinished(StringDecoder.decode(13139)))
            instructionsRepository.markNfcInstructionsUnderstood(readIdDataRepository.internalDocumentType)
            // Images are loaded only after a successful commit. A failed commit has already
            // navigated to the session error.
            if (commitSession(flow, ::completeNfcRead)) {
                launchReadImages()
            }
        }
    }

    fun isReadingInProgress(): Boolean {
        return isReading
    }

    fun clearChipSupportError() {
        updateState(currentState().copy(chipSupportError = null))
    }

    fun clearReadRequest() {
        updateState(currentState().copy(readRequest = null))
    }

    fun clearNfcReadError() {
        updateState(currentState().copy(nfcReadError = null))
    }

    fun preventRemoveDocumentDialog() {
        readIdDataRepository.shouldPreventRemoveDocumentDialog = true
    }

    /**
     * Cancels the collection job, which stops delivery of further ReadEvents for the current read.
     */
    fun stopReading() {
        replaceJob(null)
        isReading = false
    }

    /**
     * A setting of -1, or a flow that is not an NFC flow, never allows skipping. A setting of 0
     * always allows it. Any other value n allows it only after more than n attempts. For example,
     * with n = 2, attempt 2 gives false and attempt 3 gives true.
     */
    private fun allowSkipReading(nfcAttempts: Int): Boolean {
        val allowSkipAttempts = (readIdDataRepository.flow as? NFCFlowInterface)?.allowSkipReadingAfterAttempts ?: -1
        return allowSkipAttempts != -1 && (allowSkipAttempts == 0 || nfcAttempts > allowSkipAttempts)
    }

    /**
     * Used when the LiveData has no value yet, giving the same default as the initial state.
     */
    private fun currentState(): NfcViewState = stateLiveData.value ?: NfcViewState(
        processState = getInstructionText(R.string.readid_waiting_for_chip)
    )

    /**
     * Images are downloaded only when the flow is an NFC flow asking for them; otherwise both
     * images are null. The result is stored before the state switches to DoneState.
     */
    private fun launchReadImages() {
        val session = readIdDataRepository.readIDSession
        val flow = readIdDataRepository.flow ?: return
        viewModelScope.launch {
            val images = if (flow is NFCFlowInterface && flow.shouldReadImages) {
                try {
                    downloadImagesUseCase.loadImages(session)
                } catch (ex: Exception) {
                    // The retry re-runs this whole method, including the check on whether to
                    // download.
                    navigateTo(NavigationRequest.ErrorOnSession(SessionError.DOWNLOAD_IMAGES, ex, ::launchReadImages, attemptCount))
                    return@launch
                }
            } else {
                DocumentImageExtractor.ImagePair(null, null)
            }

            readIdDataRepository.setResult(NFCResult(session, images.faceImage, images.signatureImage))
            updateState(currentState().copy(processState = ProcessState.DoneState))
        }
    }

    /**
     * Shows the result pager when NFCResultVisibility says the result should be displayed.
     * Otherwise it tracks the process end and goes straight to Finish.
     */
    fun onFinished() {
        val flow = readIdDataRepository.flow ?: return
        if (NFCResultVisibility.shouldShowFlowInterfaceResult(flow, readIdDataRepository.readIDSession, readIdDataRepository.nfcResult)) {
            navigateTo(NavigationRequest.NextToFragment(NFCResultPagerFragment::class.java))
        } else {
            trackEvent(flow, NFCProcessFinished())
            navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
        }
    }

    /**
     * On the reading page with instructions enabled, this returns to the animation page. Any other
     * case leaves NFC: VIZ flows go back to a VIZ screen and other flows cancel.
     */
    fun onNextClicked() {
        if (currentState().nfcScreen == NfcScreen.NFC_READ && showNfcInstructions) {
            // A read in progress is cancelled and a new request is built with retryAll = true,
            // which skips the chip support check.
            if (isReading) {
                stopReading()
                retryRead(true)
            }
            updateState(
                currentState().copy(
                    nfcScreen = NfcScreen.ANIMATION,
                    processState = getInstructionText(R.string.readid_waiting_for_chip)
                )
            )
        } else {
            readIdDataRepository.shouldPreventRemoveDocumentDialog = false
            val flow = readIdDataRepository.flow
            if (flow is VIZFlowInterface) {
                // The branches are checked in order: manual input first, then the VIZ result, then
                // the confirmation. Only the final fallback resets the collected data before going
                // back to capture.
                val fragmentClass = when {
                    readIdDataRepository.isManualInputUsed -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_MANUAL_INPUT)
                    flow.shouldShowVIZResult -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_RESULT)
                    flow.shouldShowVIZConfirmation -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_CONFIRMATION)
                    else -> {
                        readIdDataRepository.resetData(clearFailure = false, clearSelectedInternalDocumentTypes = false)
                        fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
                    }
                }
                fragmentClass?.let { navigateTo(NavigationRequest.BackToFragment(it, attemptCount)) }
            } else {
                navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false, attemptCount))
            }
        }
    }

    /**
     * Called when the pager changes page. An unknown index maps to ANIMATION.
     */
    fun setScreen(screenIndex: Int) {
        updateState(currentState().copy(nfcScreen = NfcScreen.fromIndex(screenIndex)))
    }

    fun onFallbackRequested() {
        val flow = readIdDataRepository.flow ?: return
        // Switching to VIZ capture needs a fallback-capable flow and no QR requirement. Every
        // other case ends the NFC step through launchFinish.
        if (flow is NFCWithVIZFallbackFlowInterface && !readIdDataRepository.isQrCodeRequired) {
            handleFallback(flow)
        } else {
            launchFinish(flow)
        }
    }

    /**
     * retryAll = true skips the chip support check and builds the request directly. The loading
     * flag is cleared on each of the three exit paths.
     */
    fun retryRead(retryAll: Boolean) {
        viewModelScope.launch {
            updateState(currentState().copy(isReadRequestLoading = true))
            // The retry lambda re-runs this method with the same retryAll value.
            val session = retrieveSession { retryRead(retryAll) }
            if (session == null) {
                updateState(currentState().copy(isReadRequestLoading = false))
                return@launch
            }
            if (!retryAll) {
                if (!checkChipSupport(session)) {
                    // State is updated in called function to indicate any error
                    updateState(currentState().copy(isReadRequestLoading = false))
                    return@launch
                }
            }
            readDocument(session)
            updateState(currentState().copy(isReadRequestLoading = false))
        }
    }

    fun onAnimationFinished(autoSucceeded: Boolean) {
        // Which decoded reason label is sent depends only on autoSucceeded.
        val reason = if (autoSucceeded) StringDecoder.decode(12824) else StringDecoder.decode(12825)
        readIdDataRepository.flow?.let { trackEvent(it, NFCAnimationFinished(StringDecoder.decode(12826), reason)) }
        // Switching to the reading page is all that happens here. Starting the read is left to
        // whoever observes the state.
        updateState(currentState().copy(nfcScreen = NfcScreen.NFC_READ))
    }

    fun onCancel() {
        readIdDataRepository.flow?.let { trackProcessFinished(it) }
        navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false, attemptCount))
    }

    /**
     * Marks the fallback as required and records a USER_CANCELLED failure. The tracked cause is
     * then taken from the reason on the failure that updateFailure returns.
     */
    private fun handleFallback(flow: Flow) {
        readIdDataRepository.isFallbackRequired = true
        val failure = failureRepository.updateFailure(FailureReason.USER_CANCELLED, Screen.NFC_READ, attemptCount, true)
        // Any reason other than the three listed maps to the last label.
        val failureCause = when (failure.failureReason) {
            FailureReason.NFC_ACCESS_CONTROL_ERROR -> StringDecoder.decode(12810)
            FailureReason.NO_CHIP -> StringDecoder.decode(12809)
            FailureReason.UNSUPPORTED_DOCUMENT -> StringDecoder.decode(12808)
            else -> StringDecoder.decode(12807)
        }

        // These events are sent in this order before navigation.
        trackEvent(flow, VIZSecondCaptureReason(failureCause))
        trackEvent(flow, NFCFinished(StringDecoder.decode(12811)))
        trackEvent(flow, NFCProcessFinished())
        trackEvent(flow, VIZProcessStarted())

        // Shows the VIZ animation first when the repository says VIZ instructions are due, and
        // otherwise goes straight to VIZ capture.
        val fragmentClassName = if (instructionsRepository.shouldShowVizInstructions(flow, readIdDataRepository.internalDocumentType))
            fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_ANIMATION)
        else fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)

        fragmentClassName?.let { navigateTo(NavigationRequest.NextToFragment(it)) }
    }

    /**
     * Ends the NFC step without a chip read. The session is committed first when the flow asks for
     * it, or when the flow is fallback-capable.
     */
    private fun launchFinish(flow: Flow) {
        viewModelScope.launch {
            if (flow !is NFCWithVIZFallbackFlowInterface) {
                // Fallback-capable flows skip this failure record.
                failureRepository.updateFailure(FailureReason.USER_CANCELLED, Screen.NFC_READ, attemptCount, true)
            }

            if ((flow as? NFCWithVIZFlowInterface)?.shouldCommitSessionWithoutNFC() == true || flow is NFCWithVIZFallbackFlowInterface) {
                updateState(currentState().copy(isCommittingSession = true))
                // If the commit fails, the error screen has already been requested and its retry
                // re-runs launchFinish. This coroutine stops without tracking or navigating.
                if (!commitSession(flow) { launchFinish(flow) }) {
                    updateState(currentState().copy(isCommittingSession = false))
                    return@launch
                }
                updateState(currentState().copy(isCommittingSession = false))
            }

            trackEvent(flow, NFCProcessFinished())
            // Only fallback flows that require a QR code continue to Finish. Every other case
            // cancels with USER_CANCELLED.
            if (flow is NFCWithVIZFallbackFlowInterface && readIdDataRepository.isQrCodeRequired) {
                navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
            } else {
                navigateTo(
                    NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false, attemptCount)
                )
            }
        }
    }

    /**
     * Returns false and publishes a ChipSupportError for NO_NFC_CHIP and UNSUPPORTED. Any other
     * support value returns true and changes nothing.
     */
    private suspend fun checkChipSupport(readIDSession: ReadIDSession): Boolean {
        val flow = readIdDataRepository.flow
        // Unlike allowSkipReading(), this ignores the attempt count. A missing NFC flow counts as
        // 0 and gives true; a setting of -1 gives false.
        val allowSkipReading = ((flow as? NFCFlowInterface)?.allowSkipReadingAfterAttempts ?: 0) >= 0
        val documentInfo = readIdDataRepository.documentInfo
        return when (nfcInfoRepository.getChipSupport(readIDSession, documentInfo)) {
            NFCChipSupport.NO_NFC_CHIP -> {
                // The failure is attributed to whichever page is showing when the check runs.
                if (currentState().nfcScreen == NfcScreen.ANIMATION) {
                    failureRepository.updateFailure(FailureReason.NO_CHIP, Screen.NFC_ANIMATION, attemptCount)
                } else {
                    failureRepository.updateFailure(FailureReason.NO_CHIP, Screen.NFC_READ, attemptCount)
                }
                updateState(
                    currentState().copy(
                        processState = getInstructionText(0),
                        chipSupportError = ChipSupportError.NoChipError(allowSkipReading)
                    )
                )
                false
            }

            NFCChipSupport.UNSUPPORTED -> {
                if (currentState().nfcScreen == NfcScreen.ANIMATION) {
                    failureRepository.updateFailure(FailureReason.UNSUPPORTED_DOCUMENT, Screen.NFC_ANIMATION, attemptCount)
                } else {
                    failureRepository.updateFailure(FailureReason.UNSUPPORTED_DOCUMENT, Screen.NFC_READ, attemptCount)
                }
                updateState(
                    currentState().copy(
                        processState = getInstructionText(0),
                        chipSupportError = ChipSupportError.UnsupportedChipError(allowSkipReading)
                    )
                )
                false
            }

            else -> true
        }
    }

    /**
     * Builds the MRTDReadRequest from the session, flow, access key and document info, and
     * publishes it in the state for the observer to start the read.
     */
    private suspend fun readDocument(readIDSession: ReadIDSession) {
        val flow = readIdDataRepository.flow
        val nfcAccessKey = readIdDataRepository.nfcAccessKey
        // With no flow or no access key, a read cannot be built. The method logs a warning,
        // cancels with SESSION_EXPIRED and returns.
        if (flow == null || nfcAccessKey == null) {
            val reason = if (flow == null) StringDecoder.decode(12802) else StringDecoder.decode(12803)
            val logMessage = StringDecoder.decode(12804) + reason + StringDecoder.decode(12805)
            LogUtils.w(StringDecoder.decode(12806), logMessage)
            navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED, false, attemptCount))
            // A null flow also passes this check, so analytics are restarted in that case too.
            if (flow !is VIZFlowInterface) {
                loggingRepository.restartAnalytics(readIDSession)
            }
            return
        }

        val readRequest = createMrtdReadRequestUseCase.buildReadRequest(
            readIDSession,
            flow,
            nfcAccessKey,
            readIdDataRepository.documentInfo
        )
        updateState(
            currentState().copy(
                processState = getInstructionText(R.string.readid_waiting_for_chip),
                readRequest = readRequest
            )
        )
    }

    /**
     * Raises attemptCount before the null checks, then replaces any previous job so only one
     * collection of ReadEvents runs at a time.
     */
    fun startNfcRead(activity: Activity, readRequest: MRTDReadRequest) {
        attemptCount++
        val flow = readIdDataRepository.flow ?: return
        val readIDSession = readIdDataRepository.readIDSession ?: return
        // Reset to false here and set again only when a tag is actually found.
        isReading = false
        updateState(currentState().copy(processState = getInstructionText(R.string.readid_waiting_for_chip)))
        replaceJob(
            viewModelScope.launch {
                readNfcDocumentUseCase.readAsFlow(activity, readRequest)
                    .collect { event -> handleNfcEvent(event, flow, readIDSession) }
            }
        )
    }

    /**
     * Turns each ReadEvent into tracking calls and state changes. DocumentFinished is the only
     * event that ends the read.
     */
    private fun handleNfcEvent(event: ReadEvent, flow: Flow, readIDSession: ReadIDSession?) {
        when (event) {
            is ReadEvent.TagFound -> {
                trackEvent(flow, NFCTagFound())
                trackEvent(flow, NFCReadProcessStarted())
                // From this point onNextClicked treats the read as in progress.
                isReading = true
                val newState = currentState()
                // A tag found while the animation is still showing counts as the animation
                // finishing, and the screen jumps to the reading page.
                if (newState.nfcScreen == NfcScreen.ANIMATION) {
                    trackEvent(flow, NFCAnimationFinished(StringDecoder.decode(12816), StringDecoder.decode(12817)))
                }
                updateState(
                    newState.copy(
                        nfcScreen = NfcScreen.NFC_READ,
                        processState = ProcessState.ProgressState(progressText = R.string.readid_accessing_nfc_chip)
                    )
                )
            }

            is ReadEvent.Progress -> {
                updateState(currentState().copy(processState = event.asProcessState()))
            }

            is ReadEvent.VerificationStarted -> {
                // Verification events are tracked here only for sessions that are not Committable.
                // For Committable sessions, commitSession sends them instead.
                if (readIDSession !is Committable) {
                    trackEvent(flow, NFCVerificationProcessStarted(StringDecoder.decode(12818)))
                }
                updateState(
                    currentState().copy(
                        processState = ProcessState.ProgressState(progressText = R.string.readid_checking_validity)
                    )
                )
            }

            is ReadEvent.VerificationFinished -> {
                if (readIDSession !is Committable) {
                    val result = if (!event.succeeded) StringDecoder.decode(12819) else StringDecoder.decode(12816)
                    trackEvent(flow, NFCVerificationProcessFinished(result, StringDecoder.decode(12818)))
                }
            }

            is ReadEvent.DocumentFinished -> {
                // The failure is cleared and the session state saved before the outcome is known.
                // The generic error branch in handleNfcError restores this saved state.
                readIdDataRepository.failure = null
                readIdDataRepository.saveSessionState()
                stopReading()
                // hasEnoughData decides between committing the result and handling an error
                // reason.
                if (event.hasEnoughData) {
                    completeNfcRead()
                } else {
                    handleNfcError(event, flow)
                }
            }
        }
    }

    /**
     * Copies the event's progress, total and text id into a ProgressState.
     */
    private fun ReadEvent.Progress.asProcessState(): ProcessState {
        return ProcessState.ProgressState(progress, totalLength, progressText)
    }

    /**
     * Chooses the outcome from the reader's reason code. Two specific codes lead to a document
     * error or a cancel, and all other codes become a retryable read state.
     */
    private fun handleNfcError(event: ReadEvent.DocumentFinished, flow: Flow) {
        when (event.reason) {
            ReaderStatus.ReasonCode.COULD_NOT_SELECT_AID -> {
                trackReadFinished(flow, StringDecoder.decode(12815))
                // Only VIZ flows that offer document selection get an in-screen error. Other flows
                // finish tracking and cancel with WRONG_DOCUMENT_TYPE.
                if (flow is VIZFlowInterface && flow.shouldShowDocumentSelection) {
                    failureRepository.updateFailure(FailureReason.WRONG_DOCUMENT_TYPE, Screen.NFC_READ, attemptCount)
                    updateState(
                        currentState().copy(
                            processState = getInstructionText(0),
                            nfcReadError = NfcReadError.DocumentSelectionError
                        )
                    )
                } else {
                    trackProcessFinished(flow)
                    navigateTo(NavigationRequest.CancelWithFailure(FailureReason.WRONG_DOCUMENT_TYPE, false, attemptCount))
                }
            }

            ReaderStatus.ReasonCode.ACCESS_DENIED -> {
                trackReadFinished(flow, StringDecoder.decode(12814))
                if (flow is VIZFlowInterface) {
                    // Skipping to VIZ capture is offered only when the flow supports VIZ fallback.
                    val allowSkipReading = flow is NFCWithVIZFallbackFlowInterface
                    failureRepository.updateFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, Screen.NFC_READ, attemptCount)
                    updateState(
                        currentState().copy(
                            processState = getInstructionText(0),
                            nfcReadError = NfcReadError.VizFallbackError(allowSkipReading)
                        )
                    )
                } else {
                    trackProcessFinished(flow)
                    navigateTo(NavigationRequest.CancelWithFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, false, attemptCount))
                }
            }

            else -> {
                trackReadFinished(flow, StringDecoder.decode(12813))
                // Restores the state saved when DocumentFinished arrived, then records NFC_ERROR.
                readIdDataRepository.restoreSessionState()
                failureRepository.updateFailure(FailureReason.NFC_ERROR, Screen.NFC_READ, attemptCount)
                updateState(
                    currentState().copy(
                        processState = ProcessState.ReadingState(allowSkipReading(attemptCount + 1))
                    )
                )
            }
        }
    }

    /**
     * Returns true when sessionRepository.commitSession completes. On an exception it tracks a
     * failure status, requests the commit error screen with retryFunction and returns false.
     */
    private suspend fun commitSession(flow: Flow, retryFunction: () -> Unit): Boolean {
        val verificationLabel = StringDecoder.decode(12796)
        val readIDSession = readIdDataRepository.readIDSession
        // Verification start and finish are tracked here only for Committable sessions.
        // NFCFinished is tracked for all sessions.
        if (readIDSession is Committable) {
            trackEvent(flow, NFCVerificationProcessStarted(verificationLabel))
        }

        try {
            sessionRepository.commitSession(readIDSession, flow)
        } catch (exception: Exception) {
            val status = StringDecoder.decode(12799)
            trackEvent(flow, NFCVerificationProcessFinished(status, verificationLabel))
            trackEvent(flow, NFCFinished(status))
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.COMMIT, exception, retryFunction, attemptCount))
            return false
        }

        val status = StringDecoder.decode(12798)
        if (readIDSession is Committable) {
            trackEvent(flow, NFCVerificationProcessFinished(status, verificationLabel))
        }
        trackEvent(flow, NFCFinished(status))
        return true
    }

    /**
     * Returns null in two cases: when the repository gives no session, after a SESSION_EXPIRED
     * cancel, and when it throws, after clearing the instruction text and requesting the retrieve
     * error screen.
     */
    private suspend fun retrieveSession(retryFunction: () -> Unit): ReadIDSession? {
        return try {
            if (readIdDataRepository.readIDSession == null) {
                // Only set state if the session hasn't already been retrieved
                updateState(currentState().copy(processState = getInstructionText(R.string.readid_requesting_session)))
            }

            sessionRepository.retrieveSession().also {
                // Runs for a null result too, so the waiting text is shown just before the cancel
                // navigation.
                updateState(currentState().copy(processState = getInstructionText(R.string.readid_waiting_for_chip)))
                if (it == null) {
                    navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED, false, attemptCount))
                }
            }
        } catch (exception: Exception) {
            updateState(currentState().copy(processState = getInstructionText(0)))
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, exception, retryFunction, attemptCount))
            null
        }
    }

    // Tracking
    private fun trackEvent(flow: Flow?, event: ReadIDEvent) {
        // Does nothing when the flow or its tracker is null.
        flow?.readIDTracker?.trackEvent(event)
    }

    /**
     * Sends the read-finished and NFC-finished events with one shared status label and the given
     * result label.
     */
    private fun trackReadFinished(flow: Flow, result: String) {
        val status = StringDecoder.decode(12812)
        trackEvent(flow, NFCReadProcessFinished(status, result))
        trackEvent(flow, NFCFinished(status))
    }

    /**
     * Closes the read, the NFC step and the whole NFC process with one shared status label, in
     * that order.
     */
    private fun trackProcessFinished(flow: Flow) {
        val status = StringDecoder.decode(12821)
        trackEvent(flow, NFCReadProcessFinished(status))
        trackEvent(flow, NFCFinished(status))
        trackEvent(flow, NFCProcessFinished())
    }

    // Utilities
    private fun replaceJob(value: Job?) {
        // The old job is cancelled before being replaced, so passing null simply stops the current
        // read.
        job?.cancel()
        job = value
    }

    /**
     * Reads attemptCount at the moment of the call, so the skip option reflects attempts made so
     * far.
     */
    private fun getInstructionText(@StringRes instructionText: Int) = ProcessState.InstructionTextState(
        instructionText,
        allowSkipReading(attemptCount),
        shouldShowInstructionCarousel
    )

    /**
     * Data class equality skips identical copies, so observers are not notified again for a state
     * that has not changed. LiveData.setValue must run on the main thread.
     */
    private fun updateState(newState: NfcViewState) {
        if (stateLiveData.value != newState) {
            stateLiveData.value = newState
        }
    }
}
