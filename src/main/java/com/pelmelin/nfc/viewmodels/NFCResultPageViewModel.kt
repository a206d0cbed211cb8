package com.pelmelin.nfc.viewmodels

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.fragments.ImageFragment
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceHeader
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.utils.NFCResultVisibility
import com.pelmelin.nfc.utils.getDocumentLines
import com.pelmelin.nfc.utils.nfcResult
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import strings.Q

/**
 * Builds the items of the data result page from the last read: face image, verification result,
 * the document's data as the flow's result screen configuration asks, and the signature image.
 */
internal class NFCResultPageViewModel(
    readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
) : ViewModel() {
    private val items = MutableLiveData<List<ResultPageItem>>()

    fun resultPages(): LiveData<List<ResultPageItem>> = items

    /**
     * The list is built once, from the repository's state when the view model is created. Later
     * changes to the repository do not update it.
     */
    init {
        val list = mutableListOf<ResultPageItem>()
        val flow = readIDDataRepository.flow
        val nfcResult = readIDDataRepository.nfcResult
        val session = readIDDataRepository.readIDSession
        // If the flow is not an NFCFlow or there is no result, an empty list is published.
        if (flow is NFCFlow && nfcResult != null) {
            val uiResources = flow.uiResources
            // The face image is shown only when it exists and the visibility rule allows it.
            nfcResult.faceImage?.takeIf { NFCResultVisibility.shouldShowFaceImage2(flow, nfcResult) }?.let {
                list.add(image(it))
            }
            val verificationStatus = session?.nfcSession?.verificationStatus
            // The header is green or red depending on the mapped result, using the success or
            // error colour.
            if (verificationStatus != null && NFCResultVisibility.shouldShowVerificationResult2(flow, session)) {
                val (succeeded, resultResId) = VerificationResultMapper.getVerificationResult(verificationStatus, session)
                list.add(ResultPageSectionHeader(uiResources, resultResId, if (succeeded) ReadIDColor.SUCCESS_COLOR else ReadIDColor.ERROR_COLOR))
            }
            val documentContent = session?.documentContent
            // In NONE mode no labelled data rows are added.
            if (documentContent != null && flow.nfcResultScreenConfiguration.nfcResultDataMode != NFCResultDataMode.NONE) {
                addDocumentData(list, flow, documentContent)
            }
            // The MRZ lines only in ALL mode.
            if (NFCResultVisibility.shouldShowDocumentData(flow, session)) {
                session.getDocumentLines()?.forEach { line ->
                    list.add(ResultPageMrzText(uiResources, with(FormatUtils) { line.mask(flow) }))
                }
            }
            // The signature image is added last among the images, after the MRZ lines.
            nfcResult.signatureImage?.takeIf { NFCResultVisibility.hasSignatureToShow(flow, nfcResult) }?.let {
                list.add(image(it))
            }
            VerificationResultMapper.appendNoDocumentNotice(list, uiResources)
        }
        // LiveData.setValue has to run on the main thread, so this view model must be created
        // there.
        items.value = list
    }

    private fun image(bitmap: Bitmap) = ResultPageImage(
        bitmap = bitmap,
        transitionName = ImageFragment.TRANSITION_NAME_IMAGE ?: "",
        screenName = Q.a(18058)
    )

    private fun addDocumentData(list: MutableList<ResultPageItem>, flow: NFCFlow, content: DocumentContent) = with(FormatUtils) {
        val uiResources = flow.uiResources
        // The secondary identifier comes first, then the primary. A missing part is dropped, so
        // there is no stray space. If both parts are missing, the name is empty.
        val name = listOfNotNull(content.secondaryIdentifier, content.primaryIdentifier).joinToString(" ")
        VerificationResultMapper.addLabelText(list, uiResources, R.string.readid_name, name.mask(flow))
        VerificationResultMapper.addLabelText(list, uiResources, R.string.readid_document_number, content.documentNumber?.mask(flow))
        // Nationality and gender exist only on ICAO content, so driving licences leave these rows
        // out.
        if (content is ICAODocumentContent) {
            VerificationResultMapper.addLabelText(list, uiResources, R.string.readid_nationality, content.nationality)
            VerificationResultMapper.addLabelResText(list, uiResources, R.string.readid_gender, VerificationResultMapper.getGenderLabelRes(content.gender))
        }
        VerificationResultMapper.addLabelText(list, uiResources, R.string.readid_date_of_birth, content.dateOfBirth?.let { formatDate(flow, it) })
        VerificationResultMapper.addLabelText(list, uiResources, R.string.readid_date_of_expiry, content.dateOfExpiry?.let { formatDate(flow, it) })
        // Content that is not a driving licence gives an empty list, so neither the header nor any
        // category rows are added.
        val categories = (content as? EDLDocumentContent)?.categories.orEmpty()
        if (categories.isNotEmpty()) {
            list.add(ResultPageDrivingLicenceHeader(uiResources))
            // Only the last category gets a bottom margin; for example, with three categories it
            // is the one at index 2.
            categories.forEachIndexed { index, category ->
                list.add(
                    ResultPageDrivingLicenceCategory(
                        uiResources,
                        VerificationResultMapper.getDrivingCategoryIconRes(category),
                        category.drivingCategory ?: "",
                        formatDate(flow, category.dateOfIssuance),
                        formatDate(flow, category.dateOfExpiry),
                        addBottomMargin = index == categories.size - 1
                    )
                )
            }
        }
    }
}
