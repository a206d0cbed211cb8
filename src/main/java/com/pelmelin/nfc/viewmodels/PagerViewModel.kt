/*
 * Reads the shared repository once, while the view model is being constructed, to pick the result
 * screen title by document type and to build up to two result tabs. It also exposes two navigation
 * calls to the Finish fragment. Both titleResId and pages are plain vals, so later changes in the
 * repository are not reflected until a new instance is created.
 */
package com.pelmelin.nfc.viewmodels

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.fragments.BasePagerFragment.Page
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.utils.NavigationRequest.BackToFragment
import com.pelmelin.core.utils.NavigationRequest.NextToFragment
import com.pelmelin.core.viewmodels.NavigatableViewModel
import com.pelmelin.nfc.R
import com.pelmelin.nfc.fragments.NFCResultPageFragment
import com.pelmelin.nfc.fragments.ResultPageFragment
import com.pelmelin.nfc.utils.NFCResultVisibility
import com.pelmelin.nfc.utils.nfcResult

/**
 * Supplies the title and the tab pages of the NFC result screen.
 */
internal class PagerViewModel(
    private val repository: ReadIDDataRepository =
        ServiceLocator.readIDDataRepository
) : NavigatableViewModel() {

    /**
     * Sends a NextToFragment request for Finish through the inherited navigateTo.
     */
    fun navigateToFinish() =
        navigateTo(NextToFragment(Finish::class.java))

    /**
     * Targets the same Finish fragment as navigateToFinish, but wraps it in a BackToFragment
     * request instead of NextToFragment.
     */
    fun navigateBackToFinish() =
        navigateTo(BackToFragment(Finish::class.java))

    /**
     * These initializers run in declaration order during construction, after the repository
     * constructor property is assigned, and resolveTitle and buildPages both read that property.
     */
    val titleResId: Int = resolveTitle()
    val pages: List<Page> = buildPages()

    private fun buildPages(): List<Page> {
        val list = mutableListOf<Page>()
        val readIDSession = repository.readIDSession
        val flow = repository.flow

        // The data tab comes first and is added only when the visibility helper approves the flow,
        // session and NFC result together. Either tab can be left out, so the list may hold zero,
        // one or two pages.
        if (NFCResultVisibility.shouldShowResultScreen(
                flow,
                readIDSession,
                repository.nfcResult
            )
        ) {
            list.add(
                Page(
                    R.string.readid_data,
                    NFCResultPageFragment::class.java
                )
            )
        }

        // Unlike the data tab, the security tab depends only on the flow, so it can appear even
        // when there is no session.
        if (NFCResultVisibility.shouldShowSecurityResult2(flow)) {
            list.add(
                Page(
                    R.string.readid_security,
                    ResultPageFragment::class.java
                )
            )
        }

        return list
    }

    /**
     * Maps the document type to the result screen title; other types fall back
     * to the passport title.
     */
    private fun resolveTitle(): Int {
        return when (repository.internalDocumentType) {
            InternalDocumentType.PASSPORT ->
                R.string.readid_nfc_result_title_passport
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2 ->
                R.string.readid_nfc_result_title_identity_card
            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE ->
                R.string.readid_nfc_result_title_driving_licence
            else ->
                R.string.readid_nfc_result_title_passport
        }
    }
}
