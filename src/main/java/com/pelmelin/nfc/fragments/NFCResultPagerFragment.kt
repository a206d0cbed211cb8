/*
 * Hosts the NFC result pages in a pager, taking the title, the pages and navigation from
 * PagerViewModel. The primary and back buttons hand off to finish routes on the view model. Each
 * tracking override first posts its own NFC result event, either started or finished with a tag
 * for the outcome, and then calls the base tracking.
 */
package com.pelmelin.nfc.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.events.NFCResultFinished
import com.pelmelin.core.events.NFCResultStarted
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.results.Screen
import com.pelmelin.nfc.R
import com.pelmelin.nfc.viewmodels.PagerViewModel
import strings.Q

class NFCResultPagerFragment : BasePagerFragment() {

    private val viewModel: PagerViewModel by viewModels()

    /**
     * The name depends on the pager position. Index 1 gets one name, and every other index,
     * including 0, gets the other.
     */
    override fun getScreenName(): String = if (currentItem == 1) Q.a(18027) else Q.a(18028)

    override fun getScreen(): Screen = Screen.NFC_RESULT

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(
            view,
            R.string.readid_nfc_result_primary_button,
            0
        )
        setTitle(viewModel.titleResId)

        setPages(viewModel.pages)

        // The view model is passed to the base navigation observer, which is where the finish
        // routes called by the button handlers are picked up.
        observeNavigation(viewModel)
    }

    /**
     * Posting before super puts the NFC start event ahead of the base class's own start event.
     */
    override fun trackFragmentStartedEvent() {
        trackEvent(NFCResultStarted())
        super.trackFragmentStartedEvent()
    }

    override fun primaryButtonPressed() = viewModel.navigateToFinish()

    /**
     * The finished trackers differ only in the tag they pass, which marks the button, cancel,
     * pause or success outcome.
     */
    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(NFCResultFinished(Q.a(18030)))
        super.trackFragmentButtonSucceededEvent()
    }

    /**
     * The back press is delegated to the view model, just as the primary button is.
     */
    override fun backButtonPressed() = viewModel.navigateBackToFinish()

    override fun trackFragmentCancelledEvent() {
        trackEvent(NFCResultFinished(Q.a(18031)))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(NFCResultFinished(Q.a(18032)))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        trackEvent(NFCResultFinished(Q.a(18033)))
        super.trackFragmentSucceededEvent()
    }
}
