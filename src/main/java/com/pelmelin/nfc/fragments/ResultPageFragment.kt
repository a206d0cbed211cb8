/*
 * Shows the result page: once the view exists it observes the view model's items for as long as
 * the view lives and passes each emitted value to setResultData, and it records a start event on
 * every resume.
 */
package com.pelmelin.nfc.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import com.pelmelin.nfc.viewmodels.ResultPageViewModel
import strings.Q

/**
 * The result page fragment.
 */
internal class ResultPageFragment : BaseResultPageFragment() {
    private val viewModel by viewModels<ResultPageViewModel>()

    override fun getScreenName(): String = Q.a(17974)
    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.items.observe(
            viewLifecycleOwner
        ) { setResultData(it) }
    }
}
