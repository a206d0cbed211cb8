/*
 * Shows a loading screen for the liveness step and switches it to an error screen with a retry
 * button when onError reports a failure. A single errorState field, set only by onError, decides
 * both what the screen shows and what the button does: setState applies it when the view is
 * created, and handleState applies it on each press. A PassiveLivenessError gets a specific
 * message and makes the button call finish, while an Int error gets generic text and makes the
 * button call retry. Each show method rewrites the same title, subtitle, progress bar and button,
 * so the last one called decides what the user sees.
 */
package com.wellenix.mjcs.customerJourney

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import com.renvovo.idscan.bento.enterprice.data.liveness.PassiveLivenessError
import com.google.android.material.button.MaterialButton
import com.wellenix.mjcs.R
import com.wellenix.mjcs.util.AnnouncementManager

import strings.StringDecoder

internal class LivenessLoadingFragment: CustomerJourneyLoadingFragment() {
    override var TAG: String = StringDecoder.decode(31798)

    /**
     * NONE is the starting value; LOADING_ERROR makes the button retry, and LIVENESS_ERROR makes
     * it finish.
     */
    private enum class ErrorType {
        LOADING_ERROR,
        LIVENESS_ERROR,
        NONE
    }

    /**
     * Lives on the fragment rather than the view, and only onError changes it, so after a retry it
     * stays LOADING_ERROR until another error arrives.
     */
    private var errorState: ErrorType = ErrorType.NONE

    /**
     * The cast yields null when the context is gone or the service is not an AccessibilityManager,
     * and that null is passed on to the announcement.
     */
    private val accessibilityManager by lazy {
        context?.getSystemService(StringDecoder.decode(37226)) as? AccessibilityManager
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_liveness_upload, container, false)
    }

    /**
     * setState runs before the listener is attached, so a view rebuilt after a LOADING_ERROR shows
     * progress and retries at once without a tap.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setState()
        requireView().findViewById<MaterialButton>(R.id.livenessUploadButton)?.setOnClickListener {
            handleState()
        }
    }

    /**
     * Any other error type is ignored and leaves the state and screen unchanged; the value of an
     * Int error is never read.
     */
    override fun <E> onError(error: E) {
        when (error) {
            is PassiveLivenessError -> {
                errorState = ErrorType.LIVENESS_ERROR
                showPassiveLivenessError(error)
            }
            is Int -> {
                errorState = ErrorType.LOADING_ERROR
                showErrorState()
            }
        }
    }

    /**
     * Does the same as a button press in handleState, applied once for the errorState the fragment
     * already holds.
     */
    private fun setState() {
        when (errorState) {
            ErrorType.LOADING_ERROR -> {
                showLoadingState()
                retry()
            }
            ErrorType.LIVENESS_ERROR -> {
                finish()
            }
            ErrorType.NONE -> {
                showLoadingState()
            }
        }
    }

    /**
     * Shows progress unless the liveness check failed, then retries or finishes once for the
     * current failure state.
     */
    private fun handleState() {
        // Loading is shown before retry so progress is visible while the new attempt runs; with
        // NONE a press only redraws the loading screen.
        if (errorState != ErrorType.LIVENESS_ERROR) showLoadingState()
        when (errorState) {
            ErrorType.LOADING_ERROR -> {
                retry()
            }
            ErrorType.LIVENESS_ERROR -> {
                finish()
            }
            else -> { }
        }
    }

    private fun showPassiveLivenessError(error: PassiveLivenessError) {
        val buttonText = R.string.MJCS_liveness_upload_loading_button_retry_text
        requireView().findViewById<MaterialButton>(R.id.livenessUploadButton)?.setText(buttonText)

        // The when has no else branch, so it must list every PassiveLivenessError value, and a new
        // value needs its own message resource here.
        val textRes: Int = when (error) {
            PassiveLivenessError.FACE_TOO_CLOSE -> R.string.MJCS_passive_liveness_upload_error_face_too_close_message
            PassiveLivenessError.FACE_CLOSE_TO_BORDER -> R.string.MJCS_passive_liveness_upload_error_face_close_border_message
            PassiveLivenessError.FACE_NOT_FOUND -> R.string.MJCS_passive_liveness_upload_error_face_not_found_message
            PassiveLivenessError.FACE_TOO_SMALL -> R.string.MJCS_passive_liveness_upload_error_face_too_small_message
            PassiveLivenessError.FACE_ANGLE_TOO_LARGE -> R.string.MJCS_passive_liveness_upload_error_face_angle_too_large_message
            PassiveLivenessError.TOO_MANY_FACES -> R.string.MJCS_passive_liveness_upload_error_too_many_faces_message
            PassiveLivenessError.FACE_CROPPED -> R.string.MJCS_passive_liveness_upload_error_face_cropped_message
            PassiveLivenessError.FACE_IS_OCCLUDED -> R.string.MJCS_passive_liveness_upload_error_occluded_face_message
            PassiveLivenessError.UNKNOWN -> R.string.MJCS_passive_liveness_upload_error_unknown_message
            PassiveLivenessError.INTERNAL -> R.string.MJCS_passive_liveness_upload_error_internal_message
        }

        val title = getString(R.string.MJCS_passive_liveness_upload_error_title)
        val message = getString(textRes)
        requireView().findViewById<TextView>(R.id.textViewLivenessUploadTitle)?.setText(title)
        requireView().findViewById<TextView>(R.id.textViewLivenessUploadSubTitle)?.setText(message)
        // Title and message are joined with a separator into one string and handed to
        // AnnouncementManager with the possibly null accessibility manager.
        AnnouncementManager.announce(accessibilityManager, title + StringDecoder.decode(31803) + message)

        // The progress bar is hidden and the button shown last, so the retry label set above is
        // what the user can press.
        requireView().findViewById<ContentLoadingProgressBar>(R.id.livenessUploadProgressBar)?.hide()
        requireView().findViewById<MaterialButton>(R.id.livenessUploadButton)?.visibility = View.VISIBLE
    }

    private fun showLoadingState() {
        requireView().findViewById<TextView>(R.id.textViewLivenessUploadTitle).setText(getString(R.string.MJCS_liveness_upload_loading_title))
        requireView().findViewById<TextView>(R.id.textViewLivenessUploadSubTitle).setText(getString(R.string.MJCS_liveness_upload_loading_subtitle))
        requireView().findViewById<ContentLoadingProgressBar>(R.id.livenessUploadProgressBar).show()
        requireView().findViewById<MaterialButton>(R.id.livenessUploadButton).visibility = View.GONE
    }

    /**
     * Shows fixed generic text with no detail from the error, relabels the button to retry, and
     * swaps the progress bar for it.
     */
    private fun showErrorState() {
        requireView().findViewById<TextView>(R.id.textViewLivenessUploadTitle)?.setText(getString(R.string.MJCS_liveness_upload_error_title))
        requireView().findViewById<TextView>(R.id.textViewLivenessUploadSubTitle)?.setText(getString(R.string.MJCS_liveness_upload_error_subtitle))
        requireView().findViewById<MaterialButton>(R.id.livenessUploadButton)?.setText(R.string.MJCS_liveness_upload_loading_button_retry_text)
        requireView().findViewById<ContentLoadingProgressBar>(R.id.livenessUploadProgressBar)?.hide()
        requireView().findViewById<MaterialButton>(R.id.livenessUploadButton)?.visibility = View.VISIBLE
    }

}
