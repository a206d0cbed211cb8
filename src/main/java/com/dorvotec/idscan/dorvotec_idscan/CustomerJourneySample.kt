/*
 * Runs an identity-verification customer journey from values passed in the launching intent and
 * stores its outcome as JSON for the plugin. onCreate reads the token, URL prefix, profile ID and
 * optional additional data. It then either starts the journey at once or asks for a runtime
 * permission and starts it from the permission callback. While the activity is started, a
 * registered MjcsEventService forwards journey events to the listener field. Its completion,
 * failure and cancel callbacks write a JSONObject into IDScanPluginDataManager.shared and finish
 * the activity. The listener also copies the intent's additional data into each enterprise
 * request.
 */
package com.dorvotec.idscan.dorvotec_idscan

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.renvovo.idscan.bento.enterprice.AdditionalDataEntry
import com.renvovo.idscan.bento.enterprice.Credentials
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo
import com.wellenix.mjcs.CustomerJourneyEventListener
import com.wellenix.mjcs.MJCS
import com.wellenix.mjcs.MjcsEventService
import com.wellenix.mjcs.customerJourney.CustomerJourneyActivity
import com.wellenix.mjcs.customerJourney.CustomerJourneyConfig
import com.wellenix.mjcs.customerJourney.CustomerJourneyError
import com.wellenix.mjcs.customerJourney.EnterpriseRequestModifier

import strings.Q

import org.json.JSONArray
import org.json.JSONObject

class CustomerJourneySample : AppCompatActivity() {

    companion object {
        private val MAP_KEY: String? = null
        private val MAP_VALUE: String? = null

        private const val CAMERA_REQUEST_CODE = 0

        init {
            Q.a(CustomerJourneySample::class.java, 500)
        }
    }

    /**
     * Set only by the registerService callback in onStart; onStop checks isInitialized so it does
     * nothing if that callback has not run yet.
     */
    private lateinit var service: MjcsEventService

    private lateinit var token: String
    private lateinit var urlPrefix: String
    /**
     * Flat object whose entries are sent with each enterprise request; it is set in every onCreate
     * and is empty when the extra matches the Q.a(22862) value.
     */
    private lateinit var additionalData: JSONObject
    private lateinit var idScanProfileID: String

    /**
     * Attached to the event service in onStart and detached in onStop, so events reach this
     * activity only between those calls. Completion, failure and cancellation each end by
     * finishing the activity; server info is ignored.
     */
    private val customerJourneyEventListener = object : CustomerJourneyEventListener {

        override fun onJourneyCompleted(responseJourney: ResponseJourney) {
            sendCustomerJourneySuccess(responseJourney)
        }

        override fun onJourneyFailed(customerJourneyError: CustomerJourneyError) {
            sendCustomerJourneyError(customerJourneyError)
        }

        override fun onJourneyCanceled(customerJourneyError: CustomerJourneyError) {
            sendCustomerJourneyError(customerJourneyError)
        }

        override fun onServerInfo(info: ResponseVersionInfo) {}

        override fun onEnterpriseRequest(
            requestModifier: EnterpriseRequestModifier,
            requiredAction: Action
        ): EnterpriseRequestModifier {
            // Copies every top-level key of additionalData into the SDK's request, reading each
            // value with getString; for {"a":"1","b":"2"}, two entries are appended to
            // requestModifier.additionalData before the same modifier is returned.
            val keys = additionalData.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = additionalData.getString(key)
                val entry = AdditionalDataEntry(key, value)
                requestModifier.additionalData.add(entry)
            }
            return requestModifier
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields null, and Kotlin's toString on null gives the text "null" rather
        // than throwing, so these lateinit fields are always set here.
        this.token = this.intent.getStringExtra(IDScanPluginConstants.customerJourneyToken).toString()
        this.urlPrefix = this.intent.getStringExtra(IDScanPluginConstants.customerJourneyUrlPrefix).toString()
        this.idScanProfileID = this.intent.getStringExtra(IDScanPluginConstants.customerJourneyIdScanProfileID).toString()

        val additionalData =
            this.intent.getStringExtra(IDScanPluginConstants.customerJourneyAdditionalData).toString()
        // When the extra equals the Q.a(22862) value an empty object is used; otherwise the text
        // must parse as a JSON object or the JSONObject constructor throws JSONException.
        if (additionalData == Q.a(22862)) {
            this.additionalData = JSONObject()
        } else {
            this.additionalData = JSONObject(additionalData)
        }

        // The layout id is resolved by name at run time through R below, so the layout named in
        // IDScanPluginConstants must exist in this package's resources.
        this.setContentView(R(IDScanPluginConstants.activity_customer_journey, Q.a(22864)))

        val permission = Q.a(22865)
        // The journey starts here only if the permission is already held; otherwise it starts from
        // onRequestPermissionsResult, whose check for request code 121 must match the code used
        // here.
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            startCustomerJourney()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(permission), 121)
        }
    }

    /**
     * Looks up a resource id by name and type in this app's package; getIdentifier returns 0 when
     * no such resource exists.
     */
    private fun R(name: String, type: String): Int {
        val res = this.application.resources
        return res.getIdentifier(name, type, this.packageName)
    }

    //
    // Start the Customer Journey (enterprise API):
    //
    private fun startCustomerJourney() {
        // Initialize the MJCS SDK
        MJCS.init(this)

        // credentials
        val ep = this.urlPrefix
        // MJCS.init above must run before this config is built; the intent's token becomes the
        // credential, the URL prefix is passed as the endpoint, and the profile ID becomes the
        // journey definition ID.
        val credentials = Credentials().apply {
            token = this@CustomerJourneySample.token
        }

        // configurationBuilder
        val configuration =  CustomerJourneyConfig.Builder(ep, credentials)
            .setJourneyDefinitionId(idScanProfileID)
            .build()

        // Requests custom screens for front, back, selfie, liveness, address document, NFC and
        // None steps; any other action, such as PassiveLiveness or Unknown, gets false. Navigator
        // still skips None in actionBefore, and loading screens are always requested.
        val navigatorInjection = object: NavigatorInjection {
            override fun shouldInject(action: Action): Boolean {
                var injected = false
                if (action is Action.FrontSide) {
                    injected = true
                } else if (action is Action.BackSide) {
                    injected = true
                } else if (action is Action.Selfie) {
                    injected = true
                } else if (action is Action.Liveness) {
                    injected = true
                } else if (action is Action.AddressDocument) {
                    injected = true
                } else if (action is Action.NfcScan) {
                    injected = true
                } else if (action is Action.None) {
                    injected = true
                }
                return injected
            }

            override fun shouldInjectLoading(): Boolean {
                return true
            }
        }

        // Invoke the Customer Journey in one call:
        val navigator = Navigator(navigatorInjection)
        // Launches the SDK's journey activity; its outcome reaches this activity through
        // customerJourneyEventListener while the service is registered.
        CustomerJourneyActivity.startActivity(
            this@CustomerJourneySample, configuration, navigator
        )
    }

    override fun onStart() {
        super.onStart()
        // Registration runs on every start, and the listener is attached only once the callback
        // hands back the service.
        MjcsEventService.registerService(this) {
            service = it
            service.customerJourneyEventListener = customerJourneyEventListener
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the listener before unregistering; skipped entirely when the service was never
        // received.
        if (::service.isInitialized) {
            service.customerJourneyEventListener = null
            service.unregisterService(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Starts the journey only for request 121 with the first result granted; a denial or an
        // empty grantResults leaves the activity open with no journey started.
        if (requestCode == 121) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.startCustomerJourney()
            }
        }
    }

    private fun sendCustomerJourneyError(error: CustomerJourneyError) {
        // An error is recorded only when no result is stored yet, so an earlier result is kept,
        // yet the activity is dismissed either way. The error code is stored as text.
        if (IDScanPluginDataManager.shared.customerJourneyResult == null) {

            val error = JSONObject().apply {
                this.put(IDScanPluginConstants.error, error.message)
                this.put(IDScanPluginConstants.errorCode, error.code.toString())
                this.put(IDScanPluginConstants.customerJourneyID, error.journeyId)
            }

            IDScanPluginDataManager.shared.customerJourneyResult = error
        }
        this.dismiss()
    }

    private fun sendCustomerJourneySuccess(response: ResponseJourney) {
        // Each field is added only when non-null, so absent fields are left out of the JSON rather
        // than set to null. Unlike the error path, this always overwrites any stored result.
        val data = JSONObject()

        response.journeyId?.let { data.put(IDScanPluginConstants.customerJourneyID, it) }
        response.highLevelResult?.let {
            data.put(IDScanPluginConstants.customerJourneyHighLevelResult, it)
        }
        response.initiatedDateTime?.let {
            data.put(IDScanPluginConstants.customerJourneyInitiatedDateTime, it)
        }
        response.referenceNumber?.let {
            data.put(IDScanPluginConstants.customerJourneyReferenceNumber, it)
        }
        if (response.highLevelResultDetails != null) {
            val highLevelResultDetails = JSONObject()
            val highLevels = response.highLevelResultDetails
            highLevels?.forEach {
                // Each detail item is split on the Q.a(22854) separator and kept only when that
                // gives exactly two parts: "a", separator, "b" becomes key a with value b, while
                // an item with no separator or with two separators is dropped.
                val keyValue = it.split(Q.a(22854))
                if (keyValue.count() == 2) {
                    highLevelResultDetails.put(keyValue[0], keyValue[1])
                }
            }
            data.put(IDScanPluginConstants.customerJourneyHighLevelResultDetails, highLevelResultDetails)
        }
        if (response.additionalData != null) {
            val additionalData = JSONObject()
            response.additionalData?.forEach {
                val key = it.name
                val value = it.value
                // Entries lacking a name or a value are skipped; a repeated name overwrites the
                // earlier value.
                if (key != null && value != null) {
                    additionalData.put(key, value)
                }
            }
            data.put(IDScanPluginConstants.customerJourneyAdditionalData, additionalData)
        }
        if (response.processedDocuments != null) {
            val processedDocuments = JSONArray()
            response.processedDocuments?.forEach {
                val document = JSONObject()
                // Each document object gets its name only when present, but always gets its
                // extracted-fields array, even when empty.
                it.documentName?.let { document.put(Q.a(22855), it) }

                val extractedFields = JSONArray()
                it.extractedFields?.forEach {
                    // A field is kept only when both name and value are non-null, and is stored as
                    // a two-key object.
                    if (it.value != null && it.name != null) {
                        val value = JSONObject().apply {
                            put(Q.a(22856), it.name)
                            put(Q.a(22857), it.value)
                        }
                        extractedFields.put(value)
                    }
                }
                document.put(Q.a(22858), extractedFields)
                processedDocuments.put(document)
            }
            data.put(IDScanPluginConstants.customerJourneyProcessedDocuments, processedDocuments)
        }

        IDScanPluginDataManager.shared.customerJourneyResult = data
        this.dismiss()
    }

    /**
     * Always reports RESULT_OK with an empty intent, so the caller must read success or failure
     * from IDScanPluginDataManager.shared, not from the result code.
     */
    fun dismiss() {
        val intent = Intent()
        this.setResult(RESULT_OK, intent)
        this.finish()
    }
}
