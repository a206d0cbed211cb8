/*
 * Shows the upload screen for a customer-journey action: it inflates a layout found by name, binds
 * a title, retry button, cancel image button and progress bar, and styles the title from the
 * shared UI configuration. Retry and cancel pass control to the base class and then hide both
 * buttons while showing the progress bar. On error it stores a fixed JSON result with code -1000
 * in the shared data manager and cancels. When the upload finishes it calls finish() and returns
 * false. The title depends on a shared first-attempt flag that the first lookup clears.
 */
package com.dorvotec.idscan.dorvotec_idscan

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.renvovo.idscan.bento.enterprice.journey.Action
import com.wellenix.mjcs.customerJourney.CustomerJourneyLoadingFragment

import strings.Q

import org.json.JSONObject

class CustomerJourneyLoadingFragmentSample(private val action: Action) : CustomerJourneyLoadingFragment() {

    override var TAG: String = Q.a(33823)
    private lateinit var titleTextView: TextView
    private lateinit var retryButton: Button
    private lateinit var cancelButton: ImageButton
    private lateinit var journeyProgressBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return R(IDScanPluginConstants.fragment_customer_journey_loading,
            Q.a(33847))?.let { inflater.inflate(it, container, false) }
    }

    /**
     * The error value is not read; every call stores the same message and code, replacing any
     * earlier customerJourneyResult, and the result is written before cancel() runs.
     */
    override fun <E> onError(error: E) {
        val result = JSONObject()
        result.put(IDScanPluginConstants.error, Q.a(33848))
        result.put(IDScanPluginConstants.errorCode, -1000)

        IDScanPluginDataManager.shared.customerJourneyResult = result

        this.cancel()
        return
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val uiConfig = IDScanPluginDataManager.shared.uiConfiguration
        val idVal = R(
            Q.a(33831), Q.a(33832))
        titleTextView = idVal?.let { requireView().findViewById<View>(it) } as TextView
        // titleForAction changes shared state, so this line must run only once per attempt for the
        // first-attempt text to appear once.
        titleTextView.text = titleForAction()
        titleTextView.setTextColor(colorCode(uiConfig.uploading_text_color))
        titleTextView.textSize = uiConfig.uploading_text_size.toFloat()

        val retryIdVal = R(
            Q.a(33837), Q.a(33832))
        retryButton = retryIdVal?.let { requireView().findViewById<View>(it) } as Button
        // setButtonVisibility(View.GONE) hides retry and cancel and shows the progress bar in the
        // same step.
        retryButton.setOnClickListener {
            this.retry()
            setButtonVisibility(View.GONE)
        }

        val cancelIdVal = R(
            Q.a(33840), Q.a(33832))
        cancelButton = cancelIdVal?.let { requireView().findViewById<View>(it) } as ImageButton
        cancelButton.setOnClickListener {
            this.cancel()
            setButtonVisibility(View.GONE)
        }

        // With no exit image configured, the button keeps whatever image the layout gives it.
        val exitImage = uiConfig.exitImage
        if(exitImage != null) {
            cancelButton.setImageBitmap(exitImage)
        }

        val barProgIdVal = R(
            Q.a(33843), Q.a(33832))
        journeyProgressBar = barProgIdVal?.let { requireView().findViewById<View>(it) } as ProgressBar
    }

    override fun onUploadFinished(): Boolean {
        // The base result is discarded; this override always answers false after finishing.
        super.onUploadFinished()

        finish()
        return false
    }

    private fun colorCode(code: String): Int {
        return Color.parseColor(code)
    }

    // The progress bar is shown only while the buttons are gone.
    private fun setButtonVisibility(visibility: Int) {
        retryButton.visibility = visibility
        cancelButton.visibility = visibility
        // For example, GONE shows the bar, while VISIBLE or INVISIBLE hides it.
        journeyProgressBar.visibility = if (visibility == View.GONE) { View.VISIBLE } else { View.GONE }
    }

    // Looks up a resource id by name and type in the host activity's package.
    private fun R(
        name: String, type: String): Int? {
        return activity?.resources?.getIdentifier(name, type, activity?.packageName)
    }

    /**
     * The flag lives on the shared singleton, so it persists across fragment instances: the first
     * call sets it false and returns the default initializing text, and every later call returns
     * the configured uploading_text.
     */
    private fun titleForAction(): String {
        val uiConfig: IDScanPluginCJUIConfiguration = IDScanPluginDataManager.shared.uiConfiguration
        if (IDScanPluginDataManager.shared.isCustomerJourneyFirstAttempt) {
            IDScanPluginDataManager.shared.isCustomerJourneyFirstAttempt = false
            return IDScanPluginConstants.CJ_UI_DEFAULT_INITIALIZING_TEXT
        }
        return uiConfig.uploading_text
    }
}
