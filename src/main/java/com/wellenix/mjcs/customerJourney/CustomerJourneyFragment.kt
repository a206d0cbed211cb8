package com.wellenix.mjcs.customerJourney

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

/**
 * A screen the navigator shows before a journey step. It leaves with [finish] (the journey goes
 * on) or [endCustomerJourney] (the journey ends); the journey activity hears which through the
 * fragment result [REQUEST_KEY], value under [REQUEST_KEY] one of [RESULT_FINISH], [RESULT_END].
 */
abstract class CustomerJourneyFragment : Fragment(), WindowUiConfigProvider {

    abstract override var TAG: String

    fun finish() = leave(RESULT_FINISH)

    fun endCustomerJourney() = leave(RESULT_END)

    private fun leave(result: Int) {
        // Pops first, then posts the result; the same class-name string keys both the request and
        // the bundle value.
        requireActivity().supportFragmentManager.popBackStack()
        setFragmentResult(REQUEST_KEY, bundleOf(REQUEST_KEY to result))
    }

    companion object {
        @JvmField
        val REQUEST_KEY: String = CustomerJourneyFragment::class.java.name
        const val RESULT_FINISH = 0
        const val RESULT_END = 1
    }
}
