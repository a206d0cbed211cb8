/*
 * Builds the security result page as one flat list of headers and label rows and publishes it once
 * through LiveData. This happens in the constructor, from the repository's flow, its UI resources
 * and the last ReadIDSession. Sections are appended in a fixed order: chip information, validity,
 * certificate chain, data group hashes, then the no-document notice. Each section fills a
 * temporary list first, so its header can be left out when the section is empty. The header can
 * also be colored as an error once it is known whether any row failed. Rows rely on
 * VerificationResultMapper for the shared label, verdict and reason mappings.
 */
package com.pelmelin.nfc.viewmodels

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.nfc.R
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.Date
import net.sf.scuba.util.Hex
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode
import nl.galtatia.mrtd.model.VerificationStatus.Verdict
import strings.StringDecoder

/**
 * Builds the items of the security result page: chip information, validity,
 * certificate chain and data group hashes of the last read session.
 */
internal class ResultPageViewModel(
    readIDDataRepository: ReadIDDataRepository =
        ServiceLocator.readIDDataRepository
) : ViewModel() {
    /**
     * Declared before the init block so it already exists when init assigns its value; the public
     * read-only items property wraps this same object.
     */
    private val mutableItems = MutableLiveData<List<ResultPageItem>>()

    init {
        val items = mutableListOf<ResultPageItem>()
        val flow = readIDDataRepository.flow
        // Without a flow or UI resources nothing is built, and the page gets an empty list.
        if (flow != null) {
            val resources = flow.uiResources
            if (resources != null) {
                val session = readIDDataRepository.readIDSession
                if (session != null) {
                    addChipInformation(items, resources, session)
                    addValidity(items, resources, session)
                    addCertificates(items, resources, session)
                    addDataGroupHashes(items, resources, session)
                }
                // Appended whenever resources exist, even when there is no session, so it is not
                // tied to any session section.
                VerificationResultMapper.appendNoDocumentNotice(
                    items,
                    resources
                )
            }
        }
        // Set synchronously and only once, so observers receive the complete list, possibly empty,
        // and never a partial one.
        mutableItems.value = items
    }

    private fun addChipInformation(
        items: MutableList<ResultPageItem>,
        resources: UIResources,
        session: ReadIDSession
    ) {
        // Without document content the whole chip section is skipped, including its header, even
        // if an NFC session exists.
        val content = session.documentContent ?: return
        items.add(
            ResultPageSectionHeader(resources, R.string.readid_chip_information)
        )

        VerificationResultMapper.addLabelText(
            items,
            resources,
            R.string.readid_chip_lds_version,
            content.ldsVersion
        )

        // The features row appears only when the session has an NFC part.
        session.nfcSession?.let { nfc ->
            val features = nfc.features
            VerificationResultMapper.addLabelText(
                items,
                resources,
                R.string.readid_chip_features,
                features.joinToString()
            )
        }

        // joinToString uses its default ", " separator, so data groups [1, 2, 14] are shown as "1,
        // 2, 14".
        val dataGroups = content.dataGroupNumbers.joinToString()
        VerificationResultMapper.addLabelText(
            items,
            resources,
            R.string.readid_chip_data_groups,
            dataGroups
        )
        VerificationResultMapper.removeTrailingSectionHeader(items)
    }

    /**
     * Lists the stored and computed hash of every data group that has a stored hash.
     * The section header is colored as an error when a computed hash does not match.
     */
    private fun addDataGroupHashes(
        items: MutableList<ResultPageItem>,
        resources: UIResources,
        session: ReadIDSession
    ) {
        // LIGHT sessions, like those without hash results, get no hash section at all; the same
        // LIGHT check also skips the validity and certificate sections.
        if (session.sessionType == SessionType.LIGHT) return
        val verificationStatus = session.nfcSession?.verificationStatus ?: return
        val hashResults = verificationStatus.hashResults ?: return
        if (hashResults.isEmpty()) return

        // Rows are collected apart from items because the header, which goes before them, needs a
        // color that is known only after the loop.
        val groupsList = ArrayList<ResultPageItem>()
        var hasFailure = false

        for ((dataGroupNumber, result) in hashResults) {
            // A data group is listed only when its result exists and has a stored hash; otherwise
            // it is skipped without affecting the header color.
            if (result == null) continue
            val reference = result.storedHash ?: continue

            // A missing computed hash is not counted as a failure. With isMatch false and no
            // computed hash, the row shows "not computed" in the normal color. With isMatch false
            // and a computed hash, it shows "mismatch" in the error color and turns the header
            // red.
            val isFailure = !result.isMatch && result.computedHash != null
            val statusResId = when {
                result.isMatch -> R.string.readid_hash_match
                result.computedHash == null -> R.string.readid_hash_not_computed
                else -> R.string.readid_hash_mismatch
            }
            val labelColor = if (isFailure) ReadIDColor.ERROR_COLOR else null

            // Because the stored and computed hash rows also go into groupsList, every data group
            // after the first starts with a divider.
            groupsList.add(
                ResultPageLabelText(
                    resources,
                    R.string.readid_data_group_hash,
                    valueResId = statusResId,
                    valueColor = labelColor,
                    labelArgument = dataGroupNumber,
                    addTopDivider = groupsList.isNotEmpty()
                )
            )

            addHashItem(
                groupsList,
                resources,
                R.string.readid_stored_hash,
                reference
            )
            addHashItem(
                groupsList,
                resources,
                R.string.readid_computed_hash,
                result.computedHash
            )
            if (isFailure) hasFailure = true
        }

        if (groupsList.isNotEmpty()) {
            val headerColor = if (hasFailure) ReadIDColor.ERROR_COLOR else null
            items.add(
                ResultPageSectionHeader(
                    resources,
                    R.string.readid_data_group_hashes_information,
                    textColor = headerColor
                )
            )
            items.addAll(groupsList)
        }
    }

    private fun addValidity(
        items: MutableList<ResultPageItem>,
        resources: UIResources,
        session: ReadIDSession
    ) {
        // A session without an NFC part or of type LIGHT gets no validity section.
        val nfc = session.nfcSession ?: return
        if (session.sessionType == SessionType.LIGHT) return
        val validityItems = mutableListOf<ResultPageItem>()

        addAccessControl(
            validityItems,
            resources,
            nfc.accessControlStatus
        )

        // Only verification verdicts can color the validity header; the access control row never
        // does.
        val hasVerificationFailures = addVerificationStatus(
            validityItems,
            resources,
            nfc.verificationStatus
        )

        if (validityItems.isNotEmpty()) {
            val headerColor = if (hasVerificationFailures) ReadIDColor.ERROR_COLOR else null
            items.add(
                ResultPageSectionHeader(
                    resources,
                    R.string.readid_validity_information,
                    textColor = headerColor
                )
            )
            items.addAll(validityItems)
        }
    }

    private fun addAccessControl(
        list: MutableList<ResultPageItem>,
        resources: UIResources,
        accessControl: AccessControlStatus?
    ) {
        // When neither BAC nor PACE data is present, no access control row is added.
        if (accessControl == null || (accessControl.bac == null && accessControl.pace == null)) return
        // BAC is checked first, so if both succeeded the BAC text is shown. When a present
        // protocol did not succeed, value stays null and the row shows the unknown reason text
        // instead.
        val value = when {
            accessControl.bac != null &&
                accessControl.isBACSucceeded -> StringDecoder.decode(12650)
            accessControl.pace != null &&
                accessControl.isPACESucceeded -> StringDecoder.decode(12651)
            else -> null
        }
        if (value == null) {
            list.add(
                ResultPageLabelText(
                    resources,
                    R.string.readid_type_access_control,
                    valueResId = R.string.readid_verification_reason_unknown,
                    addTopDivider = false
                )
            )
        } else {
            list.add(
                ResultPageLabelText(
                    resources,
                    R.string.readid_type_access_control,
                    value,
                    addTopDivider = false
                )
            )
        }
    }

    /**
     * Adds up to five verdict rows in a fixed order: active authentication, chip authentication,
     * data group hashes, document signer, country signer. Returns true if any of them failed.
     */
    private fun addVerificationStatus(
        list: MutableList<ResultPageItem>,
        resources: UIResources,
        verificationStatus: VerificationStatus?
    ): Boolean {
        if (verificationStatus == null) return false

        val hasAAFailure = addVerdictItem(
            list,
            resources,
            type = R.string.readid_active_authentication,
            verdict = verificationStatus.aa,
            reason = verificationStatus.aaReason
        )

        val hasCAFailure = addVerdictItem(
            list,
            resources,
            type = R.string.readid_chip_authentication,
            verdict = verificationStatus.eacca,
            reason = verificationStatus.eaccaReason
        )

        val hasHTFailure = addVerdictItem(
            list,
            resources,
            type = R.string.readid_data_group_hashes,
            verdict = verificationStatus.ht,
            reason = verificationStatus.htReason
        )

        val hasDSFailure = addVerdictItem(
            list,
            resources,
            type = R.string.readid_document_signer,
            verdict = verificationStatus.ds,
            reason = verificationStatus.dsReason
        )

        val hasCSFailure = addVerdictItem(
            list,
            resources,
            type = R.string.readid_country_signer,
            verdict = verificationStatus.cs,
            reason = verificationStatus.csReason
        )

        // Each verdict is evaluated into its own val before this OR, so all five rows are always
        // added and no failure stops the rest from being listed.
        return hasAAFailure || hasCAFailure || hasHTFailure ||
            hasDSFailure || hasCSFailure
    }

    private fun addVerdictItem(
        list: MutableList<ResultPageItem>,
        resources: UIResources,
        @StringRes type: Int,
        verdict: Verdict?,
        reason: ReasonCode?
    ): Boolean {
        // A null verdict produces no row and does not count as a failure.
        if (verdict == null) return false

        // Only PRESENT_FAILED is counted as a failure and colored; every other verdict uses the
        // normal color.
        val hasFailure = verdict == Verdict.PRESENT_FAILED
        val result = VerificationResultMapper.getVerdictLabelRes(verdict)
        val labelColor = if (hasFailure) ReadIDColor.ERROR_COLOR else null
        val reasonResId = VerificationResultMapper.getReasonLabelRes(reason)

        // Rows get a divider only when they follow another label row. If an access control row was
        // added, the first verdict row already gets a divider; in an empty list it gets none.
        val isNotFirstItem = list.lastOrNull() is ResultPageLabelText

        list.add(
            ResultPageLabelText(
                resources,
                type,
                valueResId = result,
                valueColor = labelColor,
                value2ResId = reasonResId,
                addTopDivider = isNotFirstItem
            )
        )

        return hasFailure
    }

    private fun addCertificates(
        list: MutableList<ResultPageItem>,
        resources: UIResources,
        session: ReadIDSession
    ) {
        // The chain is shown only for non-LIGHT sessions that have both a country signer verdict
        // and a certificate chain.
        if (session.sessionType == SessionType.LIGHT) return
        val verificationStatus = session.nfcSession?.verificationStatus
        val chain = verificationStatus?.certificateChain

        if (verificationStatus?.cs == null || chain == null) return

        // Non-X509 entries are skipped, but the index still advances, so labels follow each
        // certificate's position in the chain.
        for ((index, certificate) in chain.withIndex()) {
            if (certificate !is X509Certificate) continue
            // Index 0 takes precedence over being last, so in a one-certificate chain that
            // certificate is labeled as the document signing certificate. In a chain of three
            // where isCSPresent is true, index 0 is document signing, index 1 is a link, and index
            // 2 is country signing only if its issuer equals its subject, otherwise it is a link
            // too.
            val labelRes = when {
                index == 0 -> R.string.readid_document_signing_certificate
                index == chain.size - 1 && verificationStatus.isCSPresent -> {
                    if (certificate.issuerX500Principal == certificate.subjectX500Principal)
                        R.string.readid_country_signing_certificate
                    else
                        R.string.readid_link_certificate
                }
                else -> R.string.readid_link_certificate
            }

            val certificateList = mutableListOf<ResultPageItem>()
            val certificateExpired = addCertificateDetails(
                certificateList,
                resources,
                certificate
            )

            // Each certificate gets its own header, which is added only when detail rows were
            // produced; the header is red when the certificate's validity dates fall outside the
            // current time.
            if (certificateList.isNotEmpty()) {
                val headerColor = if (certificateExpired) ReadIDColor.ERROR_COLOR else null
                list.add(
                    ResultPageSectionHeader(
                        resources, labelRes, textColor = headerColor
                    )
                )
                list.addAll(certificateList)
            }
        }
    }

    /**
     * Appends the detail rows of one certificate and returns true when the certificate is either
     * not yet valid or already expired, as measured against the current time.
     */
    private fun addCertificateDetails(
        list: MutableList<ResultPageItem>,
        resources: UIResources,
        cert: X509Certificate
    ): Boolean {
        VerificationResultMapper.addLabelText(
            list,
            resources,
            R.string.readid_cert_serial_number,
            cert.serialNumber?.toString()
        )

        VerificationResultMapper.addLabelText(
            list,
            resources,
            R.string.readid_cert_signature_alg,
            cert.sigAlgName
        )

        VerificationResultMapper.addLabelText(
            list,
            resources,
            R.string.readid_cert_pubkey_alg,
            cert.publicKey.algorithm
        )

        val thumbprint = computeThumbprint(cert)
        VerificationResultMapper.addLabelText(
            list,
            resources,
            R.string.readid_cert_thumbprint,
            thumbprint
        )

        VerificationResultMapper.addLabelText(
            list,
            resources,
            R.string.readid_cert_issuer,
            cert.issuerX500Principal?.toString()
        )

        VerificationResultMapper.addLabelText(
            list,
            resources,
            R.string.readid_cert_subject,
            cert.subjectX500Principal?.toString()
        )

        // A single timestamp is used for both date checks so that they compare against the same
        // moment.
        val now = Date()

        var certNotValid = false
        val notBefore = cert.notBefore
        if (notBefore != null) {
            // A notBefore date later than now means the certificate is not yet valid, and its row
            // is colored as an error.
            certNotValid = notBefore.after(now)
            val labelColor = if (certNotValid) ReadIDColor.ERROR_COLOR else null
            list.add(
                ResultPageLabelText(
                    resources,
                    R.string.readid_cert_valid_from,
                    notBefore.toString(),
                    valueColor = labelColor
                )
            )
        }

        var certExpired = false
        val notAfter = cert.notAfter
        if (notAfter != null) {
            // A notAfter date earlier than now means the certificate has expired; a missing date
            // adds no row and counts as valid.
            certExpired = notAfter.before(now)
            val labelColor = if (certExpired) ReadIDColor.ERROR_COLOR else null
            list.add(
                ResultPageLabelText(
                    resources,
                    R.string.readid_cert_valid_to,
                    notAfter.toString(),
                    valueColor = labelColor
                )
            )
        }

        return certNotValid || certExpired
    }

    /**
     * Hashes the certificate's DER encoding, taken from getEncoded, and returns the digest as an
     * unspaced hex string. If the encoding fails or the digest algorithm is unavailable, it logs
     * an error under the tag and returns null.
     */
    private fun computeThumbprint(cert: X509Certificate): String? {
        val tag = StringDecoder.decode(12646)
        try {
            val digest = MessageDigest.getInstance(StringDecoder.decode(12647))
            digest.update(cert.encoded)
            val signatureBytes = digest.digest()
            return Hex.bytesToHexString(signatureBytes)
        } catch (e: CertificateEncodingException) {
            LogUtils.e(
                tag,
                StringDecoder.decode(12649),
                e
            )
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.e(
                tag,
                StringDecoder.decode(12648),
                e
            )
        }
        return null
    }

    /**
     * Shows the hash as spaced hex. A null hash, which can only be the computed one since the
     * stored hash is checked first, gets the "not available" text instead, so every data group
     * always gets both rows.
     */
    private fun addHashItem(
        list: MutableList<ResultPageItem>,
        resources: UIResources,
        @StringRes type: Int,
        hash: ByteArray?
    ) {
        if (hash != null) {
            list.add(
                ResultPageLabelText(
                    resources,
                    type,
                    Hex.bytesToSpacedHexString(hash)
                )
            )
        } else {
            list.add(
                ResultPageLabelText(
                    resources,
                    type,
                    valueResId = R.string.readid_not_available
                )
            )
        }
    }

    /**
     * Read-only view of mutableItems for the UI. It is declared last, but property initializers
     * run in text order, so it points at the same LiveData that init already filled.
     */
    val items: LiveData<List<ResultPageItem>> = mutableItems
}
