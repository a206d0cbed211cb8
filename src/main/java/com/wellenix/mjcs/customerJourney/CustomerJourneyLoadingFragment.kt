package com.wellenix.mjcs.customerJourney

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

/**
 * The screen shown while a step uploads. The journey activity tells it [onError] and
 * [onUploadFinished]; it answers through the fragment result [REQUEST_KEY] (value under
 * [REQUEST_KEY]): [RESULT_RETRY] (send the upload again), [RESULT_CANCEL] (end the journey),
 * [RESULT_FINISH] (it has closed, the journey goes on).
 */
abstract class CustomerJourneyLoadingFragment : Fragment(), WindowUiConfigProvider {

    abstract override var TAG: String

    /**
     * The upload failed; without a screen of its own for that, the journey is cancelled.
     */
    open fun <E> onError(error: E) {
        // By default any error cancels; override to show a screen and call retry() instead.
        cancel()
    }

    /**
     * The upload is done. True lets the journey activity close this screen and go on; false means
     * the screen calls [finish] itself.
     */
    open fun onUploadFinished(): Boolean = true

    /**
     * Leaves this screen showing; the journey activity decides what to do with it.
     */
    fun retry() = answer(RESULT_RETRY)

    fun cancel() = answer(RESULT_CANCEL)

    fun finish() {
        // Only finish pops the back stack; retry and cancel only post their answer.
        requireActivity().supportFragmentManager.popBackStack()
        answer(RESULT_FINISH)
    }

    private fun answer(result: Int) {
        setFragmentResult(REQUEST_KEY, bundleOf(REQUEST_KEY to result))
    }

    companion object {
        @JvmField
        val REQUEST_KEY: String = CustomerJourneyLoadingFragment::class.java.name
        const val RESULT_RETRY = 0
        const val RESULT_CANCEL = 1
        const val RESULT_FINISH = 2
    }
}
