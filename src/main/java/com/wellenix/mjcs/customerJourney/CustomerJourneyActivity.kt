/*
 * Runs an identity journey step by step, as the server directs it. startActivity packs a
 * CustomerJourneyConfig and a navigator into extras, and onCreate reads them back. Once
 * MjcsEventService is bound, startJourney builds the EnterpriseService. From there a loop runs:
 * nextStep shows the navigator's optional screen, runStep starts the scanner, the liveness
 * fragment or NFC, and each capture is uploaded through startUpload. onUploaded then turns the
 * server's reply into the next Action. Fragment results from the step, loading and cancel screens
 * come back through listeners registered in onCreate. Every path ends in end() or fail(), which
 * set ended so that later callbacks do nothing.
 */
package com.wellenix.mjcs.customerJourney

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.renvovo.idscan.bento.enterprice.Credentials
import com.renvovo.idscan.bento.enterprice.EnterpriseService
import com.renvovo.idscan.bento.enterprice.OnDocumentSubmittedListener
import com.renvovo.idscan.bento.enterprice.RequestDocumentSend
import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.renvovo.idscan.bento.enterprice.data.Certificate
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.listeners.EnterpriseServiceListener
import com.renvovo.idscan.bento.enterprice.listeners.OnGetJourneyListener
import com.renvovo.idscan.bento.enterprice.listeners.OnJourneyDefinitionCallback
import com.renvovo.idscan.bento.enterprice.listeners.OnServerVersionCallback
import com.renvovo.idscan.bento.enterprice.metadata.MetadataManager
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import com.renvovo.idscan.bento.enterprice.response.data.JourneyDefinition
import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo
import com.wellenix.mjcs.DocumentScannerEventListener
import com.wellenix.mjcs.MJCSActivity
import com.wellenix.mjcs.MjcsEventService
import com.wellenix.mjcs.R
import com.wellenix.mjcs.liveness.OnlineLivenessFragment
import com.wellenix.mjcs.nfc.NFCError
import com.wellenix.mjcs.nfc.NFCScanning
import com.wellenix.mjcs.performer.SmartCaptureImage
import com.wellenix.mjcs.scanner.DocumentScannerActivity
import com.wellenix.mjcs.scanner.ScannerError
import com.wellenix.mjcs.util.PreferenceHelper
import com.wellenix.mjcs.util.ScannerType
import strings.Q

/**
 * startActivity puts every extra and onCreate reads it under these keys, so both sides depend on
 * the same values.
 */
private val KEY_BASE_URL: String? = null
private val kEY_CREDENTIALS: String? = null
private val KEY_CERTIFICATES: String? = null
private val KEY_JOURNEY_ID: String? = null
private val KEY_TIME_OUT: String? = null

// Fills the keys above from the string table when this file's class loads (the tree names no
// slot for this file; 1780 is one no other class uses).
private val keysFilled = Q.a(object {}.javaClass.enclosingClass, 1780)

/**
 * Runs a server-driven journey: builds the [EnterpriseService] from the extras under the keys
 * above, then shows each step the server asks for (document capture, liveness, NFC) and uploads
 * it, until the journey is finished. The outcome goes to [MjcsEventService]'s
 * CustomerJourneyEventListener; the navigator supplies the screens shown before a step, during an
 * upload and before a cancel.
 */
class CustomerJourneyActivity : MJCSActivity(), DocumentScannerEventListener {

    // Read from the extras in onCreate; the scanner settings and the translucent flag come from
    // here.
    private lateinit var config: CustomerJourneyConfig
    private lateinit var navigator: CustomerJourneyNavigator
    private lateinit var credentials: Credentials
    private lateinit var journeyId: String
    private lateinit var journeyDefinitionId: String
    // Assigned only when startJourney's builder succeeds; every step that uses it comes after that
    // point.
    private lateinit var enterpriseService: EnterpriseService
    private var eventService: MjcsEventService? = null
    // The step in progress. It is mirrored into eventService.action and the metadata step, and
    // fail uses its rawAction when no message is given.
    private var action: Action = Action.FrontSide
    // The last server reply. It is handed to the navigator, the liveness fragment and NFC; the NFC
    // step needs it to be non-null.
    private var responseUpload: ResponseUpload? = null
    private var livenessFragment: OnlineLivenessFragment? = null
    private var nfcScanning: NFCScanning? = null
    // Non-null only while the navigator's loading screen is up. When it is null, an upload error
    // fails the journey at once and a success moves on at once.
    private var loadingFragment: CustomerJourneyLoadingFragment? = null
    // Sends the current upload again (loading screen's retry) / goes on after it (its finish).
    private var upload: () -> Unit = {}
    // Set by onUploaded and consumed by goOn.
    private var proceed: () -> Unit = {}
    // Once true, nextStep, onUploaded and fail return at once, so late callbacks can't restart or
    // report a second time.
    private var ended = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws if the activity was started without the config extra that startActivity puts.
        config = intent.getParcelableExtra(KEY_CONFIG)!!
        // The theme must be set before super.onCreate and setContentView for it to take effect.
        if (config.isTranslucentActivity) setTheme(R.style.MJCS_CustomerJourney_Translucent)
        // The journey starts afresh below, and its screens hold listeners and the service, which a
        // Bundle can't: a re-created journey restores none of them.
        super.onCreate(null)
        // show and the liveness step put their fragments into this container id.
        setContentView(FrameLayout(this).apply { id = R.id.container })

        // The navigator arrives as a deserialized copy; the cast throws if the extra is absent.
        navigator = intent.getSerializableExtra(KEY_NAVIGATOR) as CustomerJourneyNavigator
        credentials = intent.getParcelableExtra(kEY_CREDENTIALS)!!
        journeyId = intent.getStringExtra(KEY_JOURNEY_ID)!!
        // Starts as the config's id; chooseJourneyDefinition may replace it.
        journeyDefinitionId = config.journeyDefinitionId

        // Window settings are applied again whenever show adds a screen or one is popped.
        supportFragmentManager.addOnBackStackChangedListener { WindowUiConfigController.apply(this) }
        // A step screen's result of RESULT_END cancels; any other value runs the current action's
        // step.
        supportFragmentManager.setFragmentResultListener(CustomerJourneyFragment.REQUEST_KEY, this) { key, bundle ->
            if (bundle.getInt(key) == CustomerJourneyFragment.RESULT_END) cancelJourney() else runStep()
        }
        // Retry resends through the stored upload lambda. Any answer other than retry or cancel
        // counts as finished, and goOn moves to the next step.
        supportFragmentManager.setFragmentResultListener(CustomerJourneyLoadingFragment.REQUEST_KEY, this) { key, bundle ->
            when (bundle.getInt(key)) {
                CustomerJourneyLoadingFragment.RESULT_RETRY -> upload()
                CustomerJourneyLoadingFragment.RESULT_CANCEL -> cancelJourney()
                else -> goOn()
            }
        }
        // CustomerJourneyCancelFragment.cancelJourney()
        supportFragmentManager.setFragmentResultListener(Q.a(34377), this) { _, bundle ->
            if (bundle.getBoolean(Q.a(34376))) cancelJourney()
        }
        // The Boolean that handleMjcsOnBackPressed returns is ignored here.
        onBackPressedDispatcher.addCallback(this) { handleMjcsOnBackPressed() }
        WindowUiConfigController.apply(this)

        // The journey starts only after the service is bound. eventService is set first, so the
        // events and errors that follow have somewhere to go.
        MjcsEventService.registerService(this) { service ->
            eventService = service
            service.documentScannerEventListener = this
            startJourney()
        }
    }

    // Scanner results that come while the journey is stopped wait in the service until it starts.
    override fun onStart() {
        super.onStart()
        eventService?.documentScannerEventListener = this
    }

    override fun onStop() {
        eventService?.documentScannerEventListener = null
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the binding taken in onCreate, whether or not the journey ended.
        eventService?.unregisterService(this)
        super.onDestroy()
    }

    /**
     * A back press asks to leave the journey: the navigator's cancel screen is shown (true), or,
     * without one, the journey is cancelled at once (false).
     */
    fun handleMjcsOnBackPressed(): Boolean {
        val cancelFragment = navigator.actionBeforeCancel()
        if (cancelFragment == null) {
            cancelJourney()
            return false
        }
        // The cancel screen answers through the result listener registered in onCreate.
        show(cancelFragment)
        return true
    }

    private fun startJourney() {
        // A builder IllegalArgumentException is reported as a bad URL, and nothing else starts. A
        // missing certificate list becomes empty, and a missing timeout becomes DEFAULT_TIMEOUT.
        enterpriseService = try {
            EnterpriseService.Builder(this)
                .baseUrl(intent.getStringExtra(KEY_BASE_URL)!!)
                .credentials(credentials)
                .certificates(intent.getParcelableArrayListExtra<Certificate>(KEY_CERTIFICATES) ?: emptyList<Certificate>())
                .timeout(intent.getIntExtra(KEY_TIME_OUT, EnterpriseService.DEFAULT_TIMEOUT))
                .build()
        } catch (e: IllegalArgumentException) {
            fail(CustomerJourneyError.WEB_INITIALIZING_BAD_URL, e.message)
            return
        }
        // A new journey starts from the front side, whatever an earlier journey left in Action.
        action = Action.FrontSide.reset()
        // The service learns the step before the server call, so scanner results can be matched to
        // it.
        eventService?.action = action

        // Probes the server before any step runs. On success the version goes out as an event; on
        // an error the journey fails with NO_SERVER_RESPONSE.
        enterpriseService.serverVersion(object : OnServerVersionCallback {
            override fun onSuccess(versionInfo: ResponseVersionInfo) {
                event(versionInfo)
                chooseJourneyDefinition()
            }

            override fun onError(code: Int, message: String) = fail(CustomerJourneyError.NO_SERVER_RESPONSE, message)
        })
    }

    /**
     * With a MultiJourneyDefinitionListener registered, the server's definitions are offered to
     * it and the one it picks (saved by the service) is used; otherwise the config's.
     */
    private fun chooseJourneyDefinition() {
        if (!MjcsEventService.MULTIPLE_JOURNEY_DEFINITION_SERVICE_REGISTERED) {
            nextStep(action)
            return
        }
        enterpriseService.getPossibleJourneyDefinitions(object : OnJourneyDefinitionCallback {
            override fun onSuccess(journeys: List<JourneyDefinition>) {
                eventService?.registerMultiJourneyDefinitionEvent(journeys)
                // Read right after the offer, so only a choice already saved under this key
                // counts; otherwise the current id stays.
                journeyDefinitionId = PreferenceHelper.defaultPrefs(this@CustomerJourneyActivity)
                    .getString(Q.a(13872), null) ?: journeyDefinitionId
                nextStep(action)
            }

            override fun onError(code: Int, message: String) = fail(CustomerJourneyError.NO_SERVER_RESPONSE, message)
        })
    }

    /**
     * Shows the navigator's screen for the step, if any (it answers with finish or end), then runs
     * the step.
     */
    private fun nextStep(next: Action) {
        // Blocks NFC or upload callbacks that arrive after the journey has ended.
        if (ended) return
        action = next
        eventService?.action = next
        // None means the server reported the journey finished. The three actions in the next
        // branch have no screen here and fail, with their raw action as the message. Any other
        // action shows the navigator's screen, whose answer later calls runStep, or, when the
        // navigator returns null, runs the step at once.
        when (next) {
            Action.None -> completeJourney()
            Action.Unknown, Action.General, Action.DataChecks ->
                fail(CustomerJourneyError.UNKNOWN_REQUIRED_ACTION, next.rawAction)
            else -> navigator.actionBefore(next, responseUpload)?.let { show(it) } ?: runStep()
        }
    }

    private fun runStep() {
        // Capture steps open DocumentScannerActivity, and their results come back asynchronously
        // through the DocumentScannerEventListener overrides below.
        when (action) {
            Action.FrontSide -> scan(ScannerType.Factory.getFrontScanner(R.string.MJCS_scanning_message))
            Action.BackSide -> scan(ScannerType.Factory.getBackScanner(R.string.MJCS_scanning_message))
            Action.AddressDocument -> scan(ScannerType.Factory.getProofOfAddressScanner(R.string.MJCS_journey_action_poa))
            Action.Selfie -> scan(ScannerType.Factory.getSelfieScanner(R.string.MJCS_journey_action_selfie))
            Action.PassiveLiveness -> scan(ScannerType.Factory.getPassiveLiveness(R.string.MJCS_journey_action_selfie, R.string.MJCS_scanning_message))
            // The liveness fragment replaces the container's content without a back stack entry.
            // It uploads by itself and reports through livenessListener.
            Action.Liveness -> OnlineLivenessFragment(enterpriseService, credentials, livenessListener, responseUpload, journeyId).let {
                livenessFragment = it
                supportFragmentManager.beginTransaction().replace(R.id.container, it).commit()
            }
            // The NFC screens answer in onActivityResult, and the outcome reaches nfcListener.
            Action.NfcScan -> NFCScanning(this, enterpriseService, journeyId).let {
                nfcScanning = it
                it.startActivityForResult(responseUpload!!, nfcListener, config.documentScannerConfig.enableScreenshots)
            }
            else -> fail(CustomerJourneyError.UNKNOWN_REQUIRED_ACTION, action.rawAction)
        }
    }

    /**
     * Opens the document scanner for the step with the config's scanner settings; it answers
     * through [MjcsEventService] (this activity is its DocumentScannerEventListener).
     */
    private fun scan(scannerType: ScannerType) {
        val scannerConfig = config.documentScannerConfig
        // The quality settings are set on the scanner type before it is put into the intent.
        scannerType.qualityCheckConfig = scannerConfig.qualityCheckConfig
        val intent = Intent(this, DocumentScannerActivity::class.java)
            .putExtra(DocumentScannerActivity.EXTRA_SCANNER_TYPE, DocumentScannerActivity.SCANNER_TYPE_CUSTOM)
            .putExtra(DocumentScannerActivity.EXTRA_SCANNER_CUSTOM, scannerType)
            .putExtra(DocumentScannerActivity.EXTRA_CAMERA_TRIGGER,
                if (scannerConfig.manualCaptureDisabled) DocumentScannerActivity.CAMERA_TRIGGER_OFF.toInt()
                else scannerConfig.manualCaptureAppearTime.toInt())
            .putExtra(DocumentScannerActivity.EXTRA_MANUAL_CAPTURE_TOGGLE_ENABLED, scannerConfig.manualCaptureToggleEnabled)
            .putExtra(DocumentScannerActivity.EXTRA_CAMERA_MANUAL_CAPTURE_TOGGLE_SWITCH, scannerConfig.manualCaptureToggleAppearTime.toInt())
            .putExtra(DocumentScannerActivity.EXTRA_SCREENSHOTS_ENABLED, scannerConfig.enableScreenshots)
        startActivity(intent)
    }

    override fun onProcessingCompleted(image: SmartCaptureImage) =
        submitDocument(RequestDocumentSend().setDocumentImage(image.image))

    // On the PassiveLiveness step a selfie goes to its own endpoint; on any other step it is sent
    // as the selfie image of a document request.
    override fun onSelfieCompleted(bitmap: Bitmap) {
        if (action == Action.PassiveLiveness) submitPassiveLiveness(bitmap)
        else submitDocument(RequestDocumentSend().setSelfieImage(bitmap))
    }

    // A cancel from the scanner ends the journey as a user cancel, carrying the scanner's message.
    override fun onProcessingCancelled(scannerError: ScannerError) = cancelJourney(scannerError.message)

    override fun onProcessingFailed(scannerError: ScannerError) = fail(CustomerJourneyError.CAMERA, scannerError.message)

    /**
     * The listener's onEnterpriseRequest may add entries to the request before it goes out.
     */
    private fun submitDocument(request: RequestDocumentSend) {
        // Without a service, event returns this same empty modifier, so no additional data is
        // added.
        val modifier = event(EnterpriseRequestModifier())
        request.setJourneyId(journeyId)
            .setJourneyDefinition(journeyDefinitionId)
            .addAdditionalDataList(modifier.additionalData)
        // Records the step only when metadata exists.
        MetadataManager.getMjcsMetadata()?.step = action
        startUpload { enterpriseService.submitDocument(request, uploadListener) }
    }

    private fun submitPassiveLiveness(selfie: Bitmap) = startUpload {
        // Adapts the reply into uploadListener, so both upload paths share onUploaded and
        // onUploadError.
        enterpriseService.submitPassiveLiveness(journeyId, selfie, object : EnterpriseServiceListener<ResponseUpload?> {
            override fun onSuccess(result: ResponseUpload?) = uploadListener.onDocumentUploadedResponse(result)
            override fun onError(errorCode: Int, errorMessage: String) = uploadListener.onError(errorCode, errorMessage)
        })
    }

    private fun startUpload(send: () -> Unit) {
        // Stored so that the loading screen's retry resends the same request. An
        // IllegalArgumentException thrown while sending fails the journey as GENERAL.
        upload = {
            try {
                send()
            } catch (e: IllegalArgumentException) {
                fail(CustomerJourneyError.GENERAL, e.message)
            }
        }
        // The loading screen is set before the send, so an error that arrives fast already finds
        // it. With the default navigator a FrontSide upload gets null here, and its reply moves on
        // at once.
        loadingFragment = navigator.onUploadStarted(action)?.also { show(it) }
        upload()
    }

    private val uploadListener = object : OnDocumentSubmittedListener {
        // The service may call back off the main thread; both callbacks move to the UI thread
        // before touching fragments or state.
        override fun onDocumentUploadedResponse(response: ResponseUpload?) = runOnUiThread { onUploaded(response) }

        override fun onError(code: Int, message: String) = runOnUiThread { onUploadError(code, message) }
    }

    /**
     * The loading screen shows the error and answers retry or cancel; without one the journey
     * fails.
     */
    private fun onUploadError(code: Int, message: String?) {
        // The loading screen shows the error and later answers retry or cancel through its result
        // listener.
        loadingFragment?.let {
            it.onError(code)
            return
        }
        // Only an unreachable server or a timeout counts as NO_SERVER_RESPONSE; every other code
        // counts as EXECUTION.
        fail(
            if (code == EnterpriseService.EXCEPTION_SERVER_UNREACHABLE || code == EnterpriseService.EXCEPTION_TIMEOUT)
                CustomerJourneyError.NO_SERVER_RESPONSE else CustomerJourneyError.EXECUTION,
            message
        )
    }

    /**
     * The server's answer to a step names the next one; a finished journey is fetched and
     * reported. A passive liveness error is shown on the loading screen first.
     */
    private fun onUploaded(response: ResponseUpload?) {
        if (ended) return
        // A missing reply is handled like an upload error with code EXCEPTION_ERROR.
        if (response == null) {
            onUploadError(EnterpriseService.EXCEPTION_ERROR, null)
            return
        }
        responseUpload = response
        // Built here but not run yet. A finished reply maps to Action.None, and nextStep then
        // completes the journey.
        proceed = {
            loadingFragment = null
            nextStep(if (response.isFinished) Action.None else response.getRequiredAction())
        }
        val loading = loadingFragment
        // With no loading screen the journey moves on now. A passive liveness error stays on the
        // loading screen, which waits for retry or cancel. When onUploadFinished returns true, the
        // screen is popped and the journey moves on. When it returns false, its later finish
        // result calls goOn.
        when {
            loading == null -> goOn()
            action == Action.PassiveLiveness && response.isHasError -> loading.onError(response.passiveLivenessError)
            loading.onUploadFinished() -> {
                supportFragmentManager.popBackStack()
                goOn()
            }
        }
    }

    // Goes on once, however often a loading screen answers finish.
    private fun goOn() {
        // Clears the next step before running it, so a re-entrant or repeated finish finds the
        // empty lambda.
        val next = proceed
        proceed = {}
        next()
    }

    private val livenessListener = object : OnlineLivenessFragment.OnResultLivenessListener {
        override fun onUploadStarted() {
            // A retry from the loading screen reruns the fragment's own retry action; without a
            // fragment it does nothing.
            upload = livenessFragment?.retryAction() ?: {}
            loadingFragment = navigator.onUploadStarted(action)?.also { show(it) }
        }

        override fun onResult(result: ResponseUpload) {
            // The fragment is removed before its reply is handled, so the next step's screen
            // doesn't sit beneath it.
            closeLiveness()
            onUploaded(result)
        }

        // Goes to the loading screen set just above, when there is one.
        override fun onNetworkError(code: Int, message: String) = onUploadError(code, message)

        override fun onScannerError(scannerError: ScannerError) = fail(CustomerJourneyError.CAMERA, scannerError.message)

        override fun onCancelled() = cancelJourney()
    }

    private fun closeLiveness() {
        livenessFragment?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        livenessFragment = null
    }

    // NFC failure does not end the journey: both outcomes move to the action that NFCScanning
    // reports.
    private val nfcListener = object : NFCScanning.NfcListener {
        override fun onSuccess(nextRequiredAction: Action) = nextStep(nextRequiredAction)
        override fun onFailure(e: NFCError, nextRequiredAction: Action) = nextStep(nextRequiredAction)
    }

    /** The NFC step's screens answer here; NFCScanning reads their result. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Does nothing until an NFC step has created nfcScanning.
        nfcScanning?.handleReadIDUIResult(requestCode, resultCode, data, nfcListener)
    }

    private fun completeJourney() {
        // Fetches the finished journey. A success goes out only as an event before the activity
        // finishes; a null reply or an error fails with NO_SERVER_RESPONSE.
        enterpriseService.getJourney(journeyId, credentials, object : OnGetJourneyListener {
            override fun onGetJourney(response: ResponseJourney?) = runOnUiThread {
                if (response == null) fail(CustomerJourneyError.NO_SERVER_RESPONSE, null)
                else {
                    event(response)
                    end()
                }
            }

            override fun onError(code: Int, message: String) = runOnUiThread { fail(CustomerJourneyError.NO_SERVER_RESPONSE, message) }
        })
    }

    // Returns the listener's result when the service gives a non-null one; otherwise it returns
    // the argument unchanged.
    private fun <T> event(event: T): T = eventService?.registerCustomerJourneyEvent(event) ?: event

    private fun cancelJourney(message: String = getString(R.string.MJCS_error_exit_journey)) =
        fail(CustomerJourneyError.CANCELED_BY_USER, message)

    // Reports at most one error per journey, since end sets ended. A null message is replaced by
    // the current action's rawAction.
    private fun fail(code: Int, message: String?) {
        if (ended) return
        eventService?.registerCustomerJourneyError(CustomerJourneyError(code, message ?: action.rawAction, journeyId))
        end()
    }

    private fun end() {
        // Set before finish, so callbacks that arrive during teardown are ignored.
        ended = true
        finish()
    }

    private fun show(fragment: Fragment) {
        // Stacks on top with a back stack entry, so the popBackStack calls in the loading and
        // cancel paths remove it.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /**
         * The class names serve as keys for the config and navigator extras.
         */
        private val KEY_CONFIG = CustomerJourneyConfig::class.java.name
        private val KEY_NAVIGATOR = CustomerJourneyNavigator::class.java.name

        /**
         * Starts the journey of [config]; its screens come from [navigator].
         */
        @JvmStatic
        fun startActivity(activity: Activity, config: CustomerJourneyConfig, navigator: CustomerJourneyNavigator) {
            // The navigator is passed as Serializable, so every field it holds must serialize. The
            // timeout extra is always DEFAULT_TIMEOUT.
            val intent = Intent(activity, CustomerJourneyActivity::class.java)
                .putExtra(KEY_BASE_URL, config.baseUrl)
                .putExtra(kEY_CREDENTIALS, config.credentials)
                .putParcelableArrayListExtra(KEY_CERTIFICATES, ArrayList(config.certificates))
                .putExtra(KEY_JOURNEY_ID, config.journeyId)
                .putExtra(KEY_TIME_OUT, EnterpriseService.DEFAULT_TIMEOUT)
                .putExtra(KEY_CONFIG, config)
                .putExtra(KEY_NAVIGATOR, navigator)
            activity.startActivity(intent)
        }
    }
}
