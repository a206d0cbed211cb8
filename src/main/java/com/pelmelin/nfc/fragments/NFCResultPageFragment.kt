/*
 * Shows one page of the NFC result. It fills the base result layout from the view model's
 * result-page LiveData and renders again each time a new list is emitted.
 */
package com.pelmelin.nfc.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import com.pelmelin.nfc.viewmodels.NFCResultPageViewModel
import strings.Q

class NFCResultPageFragment : BaseResultPageFragment() {

    private val viewModel: NFCResultPageViewModel by viewModels()

    override fun getScreenName(): String = Q.a(18058)

    /**
     * The start event is tracked before the base onResume runs.
     */
    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the observer to viewLifecycleOwner ends it when the view is destroyed and avoids
        // duplicate observers when the view is recreated.
        viewModel.resultPages().observe(viewLifecycleOwner) { resultList ->
            setResultData(resultList)
        }
    }
}
