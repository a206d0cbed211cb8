/*
 * Shows one customer-journey step screen: it inflates a layout looked up by name at runtime, binds
 * a title, subtitle, description, image and continue button, fills them from the action, then
 * styles them from the shared UI configuration. The continue button ends the step through
 * finish(), and showButton can hide it. Binding happens in onActivityCreated rather than
 * onCreateView, because requireView() throws until onCreateView has returned a view.
 */
package com.dorvotec.idscan.dorvotec_idscan

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.wellenix.mjcs.customerJourney.CustomerJourneyFragment

import strings.Q

class CustomerJourneyFragmentSample(private var action: IDScanPluginCJAction, private var showButton: Boolean = true) : CustomerJourneyFragment() {

    override var TAG: String = Q.a(34943)

    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var actionImageView: ImageView
    private lateinit var continueButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null activity makes R return null, so no view is inflated; an unknown name makes
        // getIdentifier return 0, which is not null, so inflate is still called with it.
        val layoutId = R(
            IDScanPluginConstants.fragment_customer_journey,
            Q.a(34970))
        return layoutId?.let { inflater.inflate(it, container, false) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each cast needs the named view to exist and have the expected widget type; a null from R
        // or findViewById ends in an exception here rather than leaving the field unset.
        titleTextView = R(
            Q.a(34959),
            Q.a(34960),
        )?.let { requireView().findViewById<View>(it) } as TextView
        subtitleTextView = R(
            Q.a(34962),
            Q.a(34960),
        )?.let { requireView().findViewById<View>(it) } as TextView
        descTextView = R(
            Q.a(34963),
            Q.a(34960),
        )?.let { requireView().findViewById<View>(it) } as TextView
        actionImageView = R(
            Q.a(34964),
            Q.a(34960),
        )?.let { requireView().findViewById<View>(it) } as ImageView
        continueButton = R(
            Q.a(34966),
            Q.a(34960),
        )?.let { requireView().findViewById<View>(it) } as Button
        // GONE also frees the button's layout space, unlike INVISIBLE.
        continueButton.visibility = if(showButton) View.VISIBLE else View.GONE
        continueButton.setOnClickListener {
            finish()
        }

        // Must run after all five lateinit fields are assigned above, otherwise reading them
        // throws UninitializedPropertyAccessException.
        setupUI()
    }

    private fun setupUI() {
        titleTextView.text = action.title
        subtitleTextView.text = action.subtitle
        descTextView.text = action.description
        continueButton.text = action.button_text
        actionImageView.setImageBitmap(action.actionImage())

        // Colors come as strings; a value parseColor rejects throws IllegalArgumentException while
        // the view is being set up.
        val uiConfig = IDScanPluginDataManager.shared.uiConfiguration
        titleTextView.setTextColor(colorCode(uiConfig.title_text_color))
        subtitleTextView.setTextColor(colorCode(uiConfig.subtitle_text_color))
        descTextView.setTextColor(colorCode(uiConfig.description_text_color))
        continueButton.setTextColor(colorCode(uiConfig.button_text_color))
        continueButton.setBackgroundColor(colorCode(uiConfig.button_background_color))

        // The TextView textSize setter takes scaled pixels, so a configured size of 18 becomes
        // 18sp.
        continueButton.textSize = uiConfig.button_text_size.toFloat()
        titleTextView.textSize = uiConfig.title_text_size.toFloat()
        subtitleTextView.textSize = uiConfig.subtitle_text_size.toFloat()
        descTextView.textSize = uiConfig.description_text_size.toFloat()
    }

    /**
     * For example, "#FF0000" gives the opaque red int 0xFFFF0000.
     */
    private fun colorCode(code: String): Int {
        return Color.parseColor(code)
    }

    // Looks up a resource id by name and type in the host activity's package.
    private fun R(
        name: String, type: String): Int? {
        return activity?.resources?.getIdentifier(name, type, activity?.packageName)
    }

}
