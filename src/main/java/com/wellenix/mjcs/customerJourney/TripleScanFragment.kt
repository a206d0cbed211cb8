/*
 * Shows the outcome of an image scan: a title picked from the high-level result, a list of image
 * quality problems, and the number of attempts left, with buttons to retry or end the journey. All
 * three inputs come through the constructor and are read only when the view is set up.
 * onCreateView inflates the layout. onActivityCreated then calls setUpView, which fills the title,
 * the quality issues and the attempts text in that order and wires both buttons. Every step finds
 * its widgets through view!!, so it can run only after the layout exists.
 */
package com.wellenix.mjcs.customerJourney

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.renvovo.idscan.bento.enterprice.journey.ImageQualityCheck
import com.renvovo.idscan.bento.enterprice.journey.RequiredActionAttempted
import com.renvovo.idscan.bento.enterprice.utils.HighLevelResultEnum
import com.google.android.material.button.MaterialButton
import com.wellenix.mjcs.R

import strings.StringDecoder

class TripleScanFragment(
    private val tripleScanResult: ImageQualityCheck,
    private val attempted: RequiredActionAttempted,
    private val highLevelResult: HighLevelResultEnum?
) : CustomerJourneyFragment() {

    /**
     * The log tag is fetched from StringDecoder by numeric id instead of being written inline.
     */
    override var  TAG = StringDecoder.decode(8585)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_triple_scan, container, false)
    }

    /**
     * Overrides function to call setUpView()
     *
     * @param savedInstanceState The saved bundle data from the last active state of layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView has returned the inflated layout, so the view!! lookups in
        // setUpView find a non-null view.
        setUpView()
    }

    /**
     * Function that initializes the view elements and sets the data to display.
     */
    private fun setUpView() {
        setTitle()
        setQualityIssues()
        setAttempts()

        // The retry button calls finish(), and the cancel button calls endCustomerJourney().
        view!!.findViewById<MaterialButton>(R.id.tripleScanTryAgainButton).setOnClickListener {
            finish()
        }

        view!!.findViewById<MaterialButton>(R.id.tripleScanCancelButton).setOnClickListener{
            endCustomerJourney()
        }
    }

    /**
     * Function that sets the title text message that displays based on different high level result types
     */
    private fun setTitle() {
        // A null highLevelResult falls to the else branch, as does any value other than the three
        // listed, and shows the refer title and subtitle. For example, EXPIRED sets both texts to
        // the expired strings.
        when(highLevelResult) {
            HighLevelResultEnum.EXPIRED -> {
                view!!.findViewById<TextView>(R.id.tripleScanTitleText).setText(R.string.MJCS_triple_scan_expired_title)

                view!!.findViewById<TextView>(R.id.tripleScanRetryText).setText(
                    R.string.MJCS_triple_scan_expired_subtitle)
            }
            HighLevelResultEnum.NOT_ACCEPTED -> {
                view!!.findViewById<TextView>(R.id.tripleScanTitleText).setText(R.string.MJCS_triple_scan_not_accepted_title)

                view!!.findViewById<TextView>(R.id.tripleScanRetryText).setText(
                    R.string.MJCS_triple_scan_not_accepted_subtitle)
            }
            HighLevelResultEnum.NOT_SUPPORTED -> {
                view!!.findViewById<TextView>(R.id.tripleScanTitleText).setText(R.string.MJCS_triple_scan_not_supported_title)

                view!!.findViewById<TextView>(R.id.tripleScanRetryText).setText(
                    R.string.MJCS_triple_scan_not_supported_subtitle)
            }
            else -> {
                view!!.findViewById<TextView>(R.id.tripleScanTitleText).setText(R.string.MJCS_triple_scan_refer_title)

                view!!.findViewById<TextView>(R.id.tripleScanRetryText).setText(
                    R.string.MJCS_triple_scan_refer_subtitle)
            }
        }
    }

    /**
     * Function that sets the quality issues of the triple scan with values of Blur, glare,
     * resolution and document boundary. Hides the group if no check is marked BAD.
     */
    private fun setQualityIssues(){
        // Each of the four checks becomes one format argument. A BAD check gives a decoded string
        // followed by that issue's label, and any other status gives the string decoded from id
        // 8586. The filled template is then parsed as HTML. For example, if only glare is BAD, the
        // second argument carries the glare label and the other three get the 8586 string.
        view!!.findViewById<TextView>(R.id.tripleScanQualityIssuesText).setText(
            Html.fromHtml(getString(R.string.MJCS_triple_scan_quality_errors_text,
                if( tripleScanResult.blurQualityCheck == ImageQualityCheck.ImageQualityCheckStatus.BAD) StringDecoder.decode(8587) +
                        getString(R.string.MJCS_triple_scan_quality_errors_blur_text)else StringDecoder.decode(8586),
                if( tripleScanResult.glareQualityCheck == ImageQualityCheck.ImageQualityCheckStatus.BAD) StringDecoder.decode(8588) +
                        getString(R.string.MJCS_triple_scan_quality_errors_glare_text)else StringDecoder.decode(8586),
                if(tripleScanResult.lowResQualityCheck == ImageQualityCheck.ImageQualityCheckStatus.BAD) StringDecoder.decode(8588) +
                        getString(R.string.MJCS_triple_scan_quality_errors_low_res_text)else StringDecoder.decode(8586),
                if(tripleScanResult.documentBoundaryQualityCheck == ImageQualityCheck.ImageQualityCheckStatus.BAD) StringDecoder.decode(8588) +
                        getString(R.string.MJCS_triple_scan_quality_errors_boundary_text)else StringDecoder.decode(8586))))

        view!!.findViewById<TextView>(R.id.tripleScanQualityIssuesTitle).setText(
            resources.getString(R.string.MJCS_triple_scan_quality_errors_title))

        // The group is hidden only when none of the four checks is BAD, so a single BAD check is
        // enough to show the title and the list filled in above.
        if(tripleScanResult.blurQualityCheck != ImageQualityCheck.ImageQualityCheckStatus.BAD && tripleScanResult.glareQualityCheck != ImageQualityCheck.ImageQualityCheckStatus.BAD && tripleScanResult.lowResQualityCheck != ImageQualityCheck.ImageQualityCheckStatus.BAD && tripleScanResult.documentBoundaryQualityCheck != ImageQualityCheck.ImageQualityCheckStatus.BAD) {
            view!!.findViewById<Group>(R.id.tripleScanQualityIssuesGroup).visibility = View.GONE

        } else view!!.findViewById<Group>(R.id.tripleScanQualityIssuesGroup).visibility = View.VISIBLE
    }

    /**
     * Function to set the number of triple scan attempts remaining based on the attempted status type.
     */
    private fun setAttempts() {
        // The when has no else branch, so it must cover every RequiredActionAttempted value. The
        // number shown falls as attempts are used; for example, SECOND_ATTEMPT displays 2.
        val attemptedValue = when(attempted) {
            RequiredActionAttempted.REQUIRED_ACTION_FIRST_ATTEMPT -> 3
            RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT -> 2
            RequiredActionAttempted.REQUIRED_ACTION_THIRD_ATTEMPT -> 1
        }

        view!!.findViewById<TextView>(R.id.tripleScanAttemptsRemainingText).setText(
            getString(R.string.MJCS_triple_scan_attempts_remaining_text, attemptedValue))
    }


}
