/*
 * Turns an NFC access key, a flow's settings and stored preferences into an MRTDReadRequest for
 * reading a document chip. buildReadRequest picks the document type and key spec from the key's
 * subtype. It then fills a fresh builder with MRZ data, flow options, allowed file ids, an
 * internal configuration and CSCA certificates, and suspends until the builder's callback delivers
 * the request. The private helpers map core configuration enums and data groups onto the builder's
 * own enums and file identifiers. No state is kept beyond the injected context, preferences and
 * builder factory.
 */
package com.pelmelin.nfc.usecases

import android.content.Context
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DataGroup
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.nfc.R
import com.pelmelin.nfc.utils.NFCPreferences
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.euedl.service.BAPKey
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.InternalConfiguration
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import strings.Q
import org.jmrtd.BACKey
import org.jmrtd.PACEKeySpec

// File identifiers of the ICAO data groups
private const val ICAO_DG1_FID: Short = 257
/**
 * ICAO ids run from 257 to 272, that is 0x0101 to 0x0110, one per data group in order; the image
 * filter in getAllowedFileIds relies on DG2 being 258 and DG7 being 263.
 */
private const val ICAO_DG2_FID: Short = 258
private const val ICAO_DG3_FID: Short = 259
private const val ICAO_DG4_FID: Short = 260
private const val ICAO_DG5_FID: Short = 261
private const val ICAO_DG6_FID: Short = 262
private const val ICAO_DG7_FID: Short = 263
private const val ICAO_DG8_FID: Short = 264
private const val ICAO_DG9_FID: Short = 265
private const val ICAO_DG10_FID: Short = 266
private const val ICAO_DG11_FID: Short = 267
private const val ICAO_DG12_FID: Short = 268
private const val ICAO_DG13_FID: Short = 269
private const val ICAO_DG14_FID: Short = 270
private const val ICAO_DG15_FID: Short = 271
private const val ICAO_DG16_FID: Short = 272

// File identifiers of the EU driving licence data groups
private const val EDL_DG1_FID: Short = 1
/**
 * EDL ids run from 1 to 14 and never overlap the ICAO range, so one filter can drop image groups
 * of both kinds without knowing which document type produced the list.
 */
private const val EDL_DG2_FID: Short = 2
private const val EDL_DG3_FID: Short = 3
private const val EDL_DG4_FID: Short = 4
private const val EDL_DG5_FID: Short = 5
private const val EDL_DG6_FID: Short = 6
private const val EDL_DG7_FID: Short = 7
private const val EDL_DG8_FID: Short = 8
private const val EDL_DG9_FID: Short = 9
private const val EDL_DG10_FID: Short = 10
private const val EDL_DG11_FID: Short = 11
private const val EDL_DG12_FID: Short = 12
private const val EDL_DG13_FID: Short = 13
private const val EDL_DG14_FID: Short = 14

/**
 * Builds one read request per buildReadRequest call; the builder is obtained through the injected
 * factory function, so callers of the primary constructor decide how builders are created.
 */
internal class ReadRequestFactory(
    private val context: Context,
    private val nfcPreferences: NFCPreferences,
    private val createMRTDReadRequestBuilder: (Context) -> MRTDReadRequestBuilder,
) {
    /**
     * Convenience constructor that creates NFCPreferences from the same context and builds each
     * MRTDReadRequestBuilder directly from the context.
     */
    constructor(
        context: Context,
    ) : this(
        context = context,
        nfcPreferences = NFCPreferences(context),
        createMRTDReadRequestBuilder = { MRTDReadRequestBuilder(it) },
    )

    /**
     * Only DISABLED is passed on as DISABLED; every other flow preference becomes AUTO, so the
     * builder never receives a forced setting from here.
     */
    private fun toExtendedLengthApduPreference(
        flow: NFCFlowInterface,
    ): MRTDReadRequestBuilder.ExtendedLengthAPDUPreference = if (flow.extendedLengthAPDUPreference == ExtendedLengthAPDUPreference.DISABLED) {
        MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED
    } else {
        MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO
    }

    /**
     * Suspends until the builder reports a finished request; throws IllegalStateException when the
     * flow is not an NFCFlowInterface or the access key is of an unsupported subtype.
     */
    suspend fun buildReadRequest(
        readIDSession: ReadIDSession,
        flow: Flow,
        nfcAccessKey: NFCAccessKey,
        documentInfo: DocumentInfo?,
    ): MRTDReadRequest {
        // Besides rejecting other flows, this smart-casts flow so the NFC-only properties below
        // can be read.
        check(flow is NFCFlowInterface) { Q.a(7290) }
        val (documentType, keySpec) = when (nfcAccessKey) {
            is CANNFCAccessKey -> {
                // A CAN key can serve either document kind, so its own documentType decides:
                // EU_DRIVING_LICENCE selects EU_EDL and every other value selects ICAO_MRTD.
                val documentType =
                    if (nfcAccessKey.documentType == com.pelmelin.core.configuration.DocumentType.EU_DRIVING_LICENCE) DocumentType.EU_EDL else DocumentType.ICAO_MRTD
                val keySpec = PACEKeySpec.createCANKey(nfcAccessKey.can)
                documentType to keySpec
            }
            is ICAONFCAccessKey -> {
                // The placeholder text from the app's strings may appear inside the entered dates;
                // it is replaced in both dates before they reach BACKey, while the document number
                // is passed unchanged.
                val placeholder = context.getString(R.string.readid_value_x)
                val documentType = DocumentType.ICAO_MRTD
                val keySpec = BACKey(
                    nfcAccessKey.documentNumber,
                    nfcAccessKey.dateOfBirth.replace(placeholder, Q.a(7285)),
                    nfcAccessKey.dateOfExpiry.replace(placeholder, Q.a(7286)),
                )
                documentType to keySpec
            }
            is EDLNFCAccessKey -> {
                val documentType = DocumentType.EU_EDL
                // The licence key is derived from the whole MRZ string carried by the access key.
                val keySpec = BAPKey(nfcAccessKey.mrz)
                documentType to keySpec
            }
            else -> {
                // The message includes the key's simple class name so the unsupported subtype
                // shows up in the exception.
                error(Q.a(7289) + nfcAccessKey::class.java.simpleName)
            }
        }
        // A new builder per call keeps settings from one request out of the next.
        val builder = createMRTDReadRequestBuilder(context)
        // The MRZ format follows the document type chosen from the access key, not any field of
        // documentInfo.
        builder.applyDocumentMrz(documentType, documentInfo)
        builder.withDebugEnabled(flow.isDebugEnabled)
            .withAccessControlOption(flow.accessControlOption.toAccessControlOption())
            .withExtendedLengthAPDUPreference(toExtendedLengthApduPreference(flow))
            .withAllowedFIDs(getAllowedFileIds(flow, documentType))
            .withAllowResumeNFCReading(flow.allowResumeNFCReading)
        builder.withAAEnabled(nfcPreferences.isAutoRetryEnabled())
            .withEACCAEnabled(nfcPreferences.isVibrationEnabled())
        builder.applyInternalConfiguration()
        // Certificate stores from the flow take priority; a raw resource is consulted only when
        // the flow supplies none.
        val certStores = flow.trustedCertStores
        if (certStores.isNotEmpty()) {
            // Entries that are not TrustedCertStore instances are dropped silently, so the builder
            // may receive a shorter or even empty list.
            val filteredStores = certStores.mapNotNull { it as? TrustedCertStore }
            builder.withCSCAFromTrustedCertStores(filteredStores)
        } else {
            val resources = context.resources
            val packageName = context.packageName
            // getIdentifier returns 0 when no resource of that name and type exists in the
            // package, in which case no CSCA key store is set at all.
            val resourceId = resources.getIdentifier(Q.a(7287), Q.a(7288), packageName)
            if (resourceId != 0) {
                builder.withCSCAKeyStoreFromRawResource(resourceId)
            }
        }
        // Bridges the builder's callback API to a suspend function: the coroutine resumes with the
        // request passed to onResult.
        return suspendCoroutine { continuation ->
            builder.build(
                readIDSession,
                keySpec,
                object : MRTDReadRequestBuilder.ResultCallback {
                    override fun onResult(mRTDReadRequest: MRTDReadRequest) {
                        continuation.resume(mRTDReadRequest)
                    }
                },
            )
        }
    }

    /**
     * EU_EDL gets the three licence fields and every other type gets the four ICAO fields; with no
     * documentInfo the matching call is still made, with all arguments null.
     */
    private fun MRTDReadRequestBuilder.applyDocumentMrz(
        documentType: DocumentType,
        documentInfo: DocumentInfo?,
    ) {
        if (documentType == DocumentType.EU_EDL) {
            if (documentInfo != null) {
                withEDLMRZData(
                    documentInfo.documentCode,
                    documentInfo.issuingCountry,
                    documentInfo.edlVersion,
                )
            } else {
                withEDLMRZData(null, null, null)
            }
        } else {
            if (documentInfo != null) {
                withICAOMRZData(
                    documentInfo.documentCode,
                    documentInfo.issuingCountry,
                    documentInfo.dateOfBirth,
                    documentInfo.dateOfExpiry,
                )
            } else {
                withICAOMRZData(null, null, null, null)
            }
        }
    }

    /**
     * Collects preference-driven settings into one InternalConfiguration and hands it to the
     * builder as a single object.
     */
    private fun MRTDReadRequestBuilder.applyInternalConfiguration() {
        val config = InternalConfiguration()
        // The minimal IsoDep timeout is taken directly from the stored preference in milliseconds.
        config.setNfcMinimalIsoDepTimeout(nfcPreferences.getTimeoutMillis())
        val retryCount = nfcPreferences.getRetryCount()
        if (retryCount > 0) {
            config.setExtendedLengthAPDUEnabled(true)
            config.setExtendedLengthMaxBufferBlockSize(retryCount)
        }
        withInternalConfiguration(config)
    }

    /**
     * The four named options map one-to-one; any other value falls through to AUTO.
     */
    private fun AccessControlOption.toAccessControlOption() = when (this) {
        AccessControlOption.BAC_PREFERRED -> MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED
        AccessControlOption.PACE_PREFERRED -> MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED
        AccessControlOption.BAC_ONLY -> MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY
        AccessControlOption.PACE_ONLY -> MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY
        else -> MRTDReadRequestBuilder.AccessControlOption.AUTO
    }

    /**
     * Returns null when the flow sets no data groups and images are allowed. Otherwise it returns
     * a list, either the flow's groups or the type's defaults, without the image groups when
     * images are disabled. Example: EU_EDL, no groups set, images off gives the 14 defaults minus
     * 5 and 6, that is 1 to 4 and 7 to 14.
     */
    private fun getAllowedFileIds(flow: NFCFlowInterface, documentType: DocumentType): List<Short>? {
        var files = flow.allowedDataGroupsToRead?.map { it.toFileId() }
        // A null list is replaced by the full default list first, so switching images off always
        // yields an explicit list instead of null.
        if (!flow.shouldReadImages) {
            files = (files ?: getDefaultFileIds(documentType)).filter { fileId ->
                fileId != ICAO_DG2_FID && fileId != ICAO_DG7_FID && fileId != EDL_DG5_FID && fileId != EDL_DG6_FID
            }
        }
        return files
    }

    /**
     * Lists every data group id for the given type, 16 for ICAO_MRTD and 14 for EU_EDL, in
     * ascending order.
     */
    private fun getDefaultFileIds(documentType: DocumentType): List<Short> = when (documentType) {
        DocumentType.ICAO_MRTD ->
            listOf(
                ICAO_DG1_FID,
                ICAO_DG2_FID,
                ICAO_DG3_FID,
                ICAO_DG4_FID,
                ICAO_DG5_FID,
                ICAO_DG6_FID,
                ICAO_DG7_FID,
                ICAO_DG8_FID,
                ICAO_DG9_FID,
                ICAO_DG10_FID,
                ICAO_DG11_FID,
                ICAO_DG12_FID,
                ICAO_DG13_FID,
                ICAO_DG14_FID,
                ICAO_DG15_FID,
                ICAO_DG16_FID,
            )
        DocumentType.EU_EDL ->
            listOf(
                EDL_DG1_FID,
                EDL_DG2_FID,
                EDL_DG3_FID,
                EDL_DG4_FID,
                EDL_DG5_FID,
                EDL_DG6_FID,
                EDL_DG7_FID,
                EDL_DG8_FID,
                EDL_DG9_FID,
                EDL_DG10_FID,
                EDL_DG11_FID,
                EDL_DG12_FID,
                EDL_DG13_FID,
                EDL_DG14_FID,
            )
    }

    /**
     * The when has no else branch and is used as an expression, so a new DataGroup entry will not
     * compile until its file id is mapped here.
     */
    private fun DataGroup.toFileId() = when (this) {
        DataGroup.EDL_DG1 -> EDL_DG1_FID
        DataGroup.EDL_DG2 -> EDL_DG2_FID
        DataGroup.EDL_DG3 -> EDL_DG3_FID
        DataGroup.EDL_DG4 -> EDL_DG4_FID
        DataGroup.EDL_DG5 -> EDL_DG5_FID
        DataGroup.EDL_DG6 -> EDL_DG6_FID
        DataGroup.EDL_DG7 -> EDL_DG7_FID
        DataGroup.EDL_DG8 -> EDL_DG8_FID
        DataGroup.EDL_DG9 -> EDL_DG9_FID
        DataGroup.EDL_DG10 -> EDL_DG10_FID
        DataGroup.EDL_DG11 -> EDL_DG11_FID
        DataGroup.EDL_DG12 -> EDL_DG12_FID
        DataGroup.EDL_DG13 -> EDL_DG13_FID
        DataGroup.EDL_DG14 -> EDL_DG14_FID
        DataGroup.ICAO_DG1 -> ICAO_DG1_FID
        DataGroup.ICAO_DG2 -> ICAO_DG2_FID
        DataGroup.ICAO_DG3 -> ICAO_DG3_FID
        DataGroup.ICAO_DG4 -> ICAO_DG4_FID
        DataGroup.ICAO_DG5 -> ICAO_DG5_FID
        DataGroup.ICAO_DG6 -> ICAO_DG6_FID
        DataGroup.ICAO_DG7 -> ICAO_DG7_FID
        DataGroup.ICAO_DG8 -> ICAO_DG8_FID
        DataGroup.ICAO_DG9 -> ICAO_DG9_FID
        DataGroup.ICAO_DG10 -> ICAO_DG10_FID
        DataGroup.ICAO_DG11 -> ICAO_DG11_FID
        DataGroup.ICAO_DG12 -> ICAO_DG12_FID
        DataGroup.ICAO_DG13 -> ICAO_DG13_FID
        DataGroup.ICAO_DG14 -> ICAO_DG14_FID
        DataGroup.ICAO_DG15 -> ICAO_DG15_FID
        DataGroup.ICAO_DG16 -> ICAO_DG16_FID
    }
}
