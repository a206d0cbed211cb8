/*
 * Base for the screen shown before a journey is cancelled. A subclass supplies the view and TAG
 * and calls cancelJourney or close. Each of these pops this screen from the activity's back stack
 * and then sets a fragment result.
 */
package com.wellenix.mjcs.customerJourney

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import strings.Q

abstract class CustomerJourneyCancelFragment : Fragment(), WindowUiConfigProvider {
    companion object {
        @JvmField
        val KEY_CUSTOMER_JOURNEY_CANCEL_RESULT: String? = null
        @JvmField
        val KEY_CUSTOMER_JOURNEY_CANCEL_REQUEST: String? = null

        init {
            // Fills the keys above from the string table.
            Q.a(CustomerJourneyCancelFragment::class.java, 1066)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A back press on this screen only closes it, and the callback lives only as long as the
        // view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            close()
        }
    }

    open fun cancelJourney() {
        requireActivity().supportFragmentManager.popBackStack()

        // This key and a true flag are what CustomerJourneyActivity's listener cancels on.
        setFragmentResult(Q.a(34377), bundleOf(Q.a(34376) to true))
    }

    open fun close() {
        requireActivity().supportFragmentManager.popBackStack()

        setFragmentResult(Q.a(34379), bundleOf(Q.a(34378) to false))
    }

    abstract override val TAG: String
}
