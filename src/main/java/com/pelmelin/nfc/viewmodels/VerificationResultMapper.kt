/*
 * Turns a verification status and read session into result-page content: resource ids for
 * verdicts, reasons, gender and driving categories, plus a success flag paired with a status
 * message. The list helpers append rows to a caller-owned mutable list and skip null, empty or
 * zero values. They choose dividers from the previous item, so the order of calls shapes the page.
 * getVerificationResult grades the core checks cs, ds and ht first, then the aa and eacca
 * authentication verdicts, and tests the document's expiry date last.
 */
package com.pelmelin.nfc.viewmodels

import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.nfc.R

import java.util.Date

import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus

import strings.Q

internal object VerificationResultMapper {
/**
 * Adds a header and a message only when the list is empty. Running it before
 * removeTrailingSectionHeader could leave a list that the removal empties without this notice.
 */
fun appendNoDocumentNotice(items: MutableList<ResultPageItem>, uiResources: UIResources) {
    if (items.isEmpty()) {
        items.add(
            ResultPageSectionHeader(
                uiResources = uiResources,
                titleResId = R.string.readid_no_document_information
            )
        )
        items.add(
            ResultPageText(
                uiResources = uiResources,
                valueResId = R.string.readid_no_document_information_message
            )
        )
    }
}

/**
 * Both UNKNOWN and null fall into the else branch and share the unknown label.
 */
fun getVerdictLabelRes(verdict: VerificationStatus.Verdict?): Int = when (verdict) {
    VerificationStatus.Verdict.PRESENT_SUCCEEDED -> R.string.readid_verification_verdict_success
    VerificationStatus.Verdict.PRESENT_FAILED -> R.string.readid_verification_verdict_failed
    VerificationStatus.Verdict.PRESENT_NOT_CHECKED -> R.string.readid_verification_verdict_not_checked
    VerificationStatus.Verdict.NOT_PRESENT -> R.string.readid_verification_verdict_not_present
    else -> R.string.readid_verification_verdict_unknown
}

/**
 * True when any of cs, ds or ht is failed, not checked or not present. getVerificationResult tests
 * this before unknown verdicts, so one failed check outweighs another check whose verdict is
 * unknown.
 */
private fun hasNotPassedCoreCheck(verificationStatus: VerificationStatus): Boolean =
    isVerdictNotPassed(verificationStatus.cs) || isVerdictNotPassed(verificationStatus.ds) || isVerdictNotPassed(verificationStatus.ht)

private fun allCoreChecksSucceeded(verificationStatus: VerificationStatus): Boolean =
    verificationStatus.cs.isSucceeded && verificationStatus.ds.isSucceeded && verificationStatus.ht.isSucceeded

/**
 * A verdict counts as unknown when it is null or UNKNOWN.
 */
private fun hasUnknownCoreCheck(verificationStatus: VerificationStatus): Boolean =
    isVerdictUnknown(verificationStatus.cs) || isVerdictUnknown(verificationStatus.ds) || isVerdictUnknown(verificationStatus.ht)

/**
 * One succeeding mechanism is enough; the other may have failed.
 */
private fun hasPresentAuthSucceeded(verificationStatus: VerificationStatus): Boolean =
    verificationStatus.aa == VerificationStatus.Verdict.PRESENT_SUCCEEDED ||
        verificationStatus.eacca == VerificationStatus.Verdict.PRESENT_SUCCEEDED

/**
 * Null or empty values add no row. A divider is drawn only when the previous item is also a
 * label-text row, so the first row after a header or plain text has none.
 */
fun addLabelText(items: MutableList<ResultPageItem>, uiResources: UIResources, labelResId: Int, value: String?) {
    if (value.isNullOrEmpty()) return
    items.add(
        ResultPageLabelText(
            uiResources = uiResources,
            labelResId = labelResId,
            value = value,
            addTopDivider = items.lastOrNull() is ResultPageLabelText
        )
    )
}

/**
 * Both aa and eacca must be NOT_PRESENT; PRESENT_NOT_CHECKED on either side does not count here.
 */
private fun bothAuthNotPresent(verificationStatus: VerificationStatus): Boolean =
    verificationStatus.aa == VerificationStatus.Verdict.NOT_PRESENT &&
        verificationStatus.eacca == VerificationStatus.Verdict.NOT_PRESENT

/**
 * Resource id 0 means no value. It matches the 0 that getReasonLabelRes, getGenderLabelRes and
 * getDrivingCategoryIconRes return for null or unmatched input, so those rows are skipped.
 */
fun addLabelResText(items: MutableList<ResultPageItem>, uiResources: UIResources, labelResId: Int, valueResId: Int) {
    if (valueResId == 0) return
    items.add(
        ResultPageLabelText(
            uiResources = uiResources,
            labelResId = labelResId,
            valueResId = valueResId,
            addTopDivider = items.lastOrNull() is ResultPageLabelText
        )
    )
}

/**
 * Either aa or eacca being null or UNKNOWN makes the authentication outcome unknown.
 */
private fun hasUnknownAuth(verificationStatus: VerificationStatus): Boolean =
    isVerdictUnknown(verificationStatus.aa) || isVerdictUnknown(verificationStatus.eacca)

/**
 * Drops a header that has no rows after it. Only one trailing header is removed per call.
 */
fun removeTrailingSectionHeader(items: MutableList<ResultPageItem>) {
    if (items.lastOrNull() is ResultPageSectionHeader) {
        items.removeLast()
    }
}

/**
 * A null reason maps to 0 rather than to the unknown label, so addLabelResText leaves the row out.
 */
fun getReasonLabelRes(reasonCode: VerificationStatus.ReasonCode?): Int = when (reasonCode) {
    VerificationStatus.ReasonCode.SUCCEEDED -> R.string.readid_verification_reason_succeeded
    VerificationStatus.ReasonCode.NOT_SUPPORTED -> R.string.readid_verification_reason_not_supported
    VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE -> R.string.readid_verification_reason_unexpected_exception_failure
    VerificationStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE -> R.string.readid_verification_reason_unsupported_key_type_failure
    VerificationStatus.ReasonCode.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE -> R.string.readid_verification_reason_unsupported_signature_algorithm_failure
    VerificationStatus.ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE -> R.string.readid_verification_reason_unsupported_digest_algorithm_failure
    VerificationStatus.ReasonCode.SIGNATURE_CHECKED -> R.string.readid_verification_reason_signature_checked
    VerificationStatus.ReasonCode.SIGNATURE_FAILURE -> R.string.readid_verification_reason_signature_failure
    VerificationStatus.ReasonCode.READ_ERROR_SOD_FAILURE -> R.string.readid_verification_reason_read_error_sod_failure
    VerificationStatus.ReasonCode.FOUND_A_CHAIN_SUCCEEDED -> R.string.readid_verification_reason_found_a_chain_succeeded
    VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE -> R.string.readid_verification_reason_could_not_build_chain_failure
    VerificationStatus.ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE -> R.string.readid_verification_reason_no_trust_anchors_found_failure
    VerificationStatus.ReasonCode.ALL_HASHES_MATCH -> R.string.readid_verification_reason_all_hashes_match
    VerificationStatus.ReasonCode.STORED_HASH_NOT_FOUND_FAILURE -> R.string.readid_verification_reason_stored_hash_not_found_failure
    VerificationStatus.ReasonCode.HASH_MISMATCH_FAILURE -> R.string.readid_verification_reason_hash_mismatch_failure
    VerificationStatus.ReasonCode.READ_ERROR_CONFIGURATION_FAILURE -> R.string.readid_verification_reason_read_error_configuration
    VerificationStatus.ReasonCode.CERTIFICATE_EXPIRED -> R.string.readid_verification_reason_certificate_expired
    VerificationStatus.ReasonCode.PRESENCE_DETECTED -> R.string.readid_verification_reason_presence_detected
    VerificationStatus.ReasonCode.NON_MATCH_ALERT -> R.string.readid_verification_reason_non_match_alert
    VerificationStatus.ReasonCode.NO_VERIFIER -> R.string.readid_verification_reason_no_verifier
    VerificationStatus.ReasonCode.UNKNOWN -> R.string.readid_verification_reason_unknown
    null -> 0
}

/**
 * Returns the success flag and a status string id. The branch order decides the result when checks
 * disagree.
 */
fun getVerificationResult(
    verificationStatus: VerificationStatus,
    readIDSession: ReadIDSession
): Pair<Boolean, Int> {
    val (isSuccess, statusResId) = when {
        // Check for terminal failure of core verification checks
        hasNotPassedCoreCheck(verificationStatus) -> {
            Pair(false, R.string.readid_verification_failed)
        }

        // Check for unknown verdicts in core checks
        hasUnknownCoreCheck(verificationStatus) -> {
            // Unknown core verdicts still give true, so the expiry check below can still turn this
            // into an expired result.
            Pair(true, R.string.readid_verification_reason_unknown)
        }

        // All core checks succeeded
        allCoreChecksSucceeded(verificationStatus) -> {
            when {
                // At least one "present" authentication mechanism succeeded (Active or EAC Chip Authentication)
                hasPresentAuthSucceeded(verificationStatus) -> {
                    Pair(true, R.string.readid_verification_succeeded)
                }

                // Any authentication status is unknown
                hasUnknownAuth(verificationStatus) -> {
                    Pair(true, R.string.readid_verification_reason_unknown)
                }

                // Both authentication mechanisms were not present
                bothAuthNotPresent(verificationStatus) -> {
                    // Tested before isAuthMixedNotPresent, which would also match two NOT_PRESENT
                    // verdicts. After this branch, the mixed case only covers one NOT_PRESENT
                    // verdict paired with one PRESENT_NOT_CHECKED verdict.
                    Pair(true, R.string.readid_verification_not_supported)
                }

                // At least one is explicitly confirmed not present
                // and the other is not present or not checked
                isAuthMixedNotPresent(verificationStatus) -> {
                    // The first value is true here, so the expiry check below still runs for this
                    // outcome.
                    Pair(true, R.string.readid_verification_passed)
                }

                // Any other authentication outcome
                else -> {
                    // Reached when a mechanism failed and the other did not succeed, or when both
                    // are PRESENT_NOT_CHECKED.
                    Pair(false, R.string.readid_verification_failed)
                }
            }
        }

        // Core checks did not all succeed
        else -> {
            // Reached when no core check is failed, absent or unknown, yet isSucceeded is false
            // for at least one of them.
            Pair(false, R.string.readid_verification_failed)
        }
    }

    // If verification did not already fail at the verdict level, check for document expiration
    val updatedStatusResId = if (isSuccess && isDocumentExpired(readIDSession)) {
        // The expired message replaces any earlier positive or unknown message. Results that have
        // already failed keep their own message.
        Pair(false, R.string.readid_verification_expired)
    } else {
        Pair(isSuccess, statusResId)
    }

    return updatedStatusResId
}

/**
 * Missing document content, or an expiry string that formatStringToDate turns into null, counts as
 * not expired.
 */
private fun isDocumentExpired(readIDSession: ReadIDSession): Boolean {
    val expiryDate = readIDSession.documentContent?.let { documentContent ->
        FormatUtils.formatStringToDate(documentContent.interpretedDateOfExpiry)
    }
    // Compares with the current time, so a document expiring later today still passes until that
    // instant is reached.
    return expiryDate != null && expiryDate.before(Date())
}

/**
 * Null gives 0 so the row is skipped. Enum values not listed here show the unknown label.
 */
fun getGenderLabelRes(gender: ICAODocumentContent.Gender?): Int = when (gender) {
    ICAODocumentContent.Gender.MALE -> R.string.readid_value_gender_male
    ICAODocumentContent.Gender.FEMALE -> R.string.readid_value_gender_female
    ICAODocumentContent.Gender.UNSPECIFIED -> R.string.readid_value_unspecified
    null -> 0
    else -> R.string.readid_value_unknown
}

/**
 * Upper-cases the category before comparing it against strings from Q.a, so letter case in the
 * input does not matter. Several keys can share one drawable.
 */
fun getDrivingCategoryIconRes(categoryInfo: CategoryInfo): Int =
    when (categoryInfo.drivingCategory?.uppercase()) {
        Q.a(12577) -> R.drawable.readid_a
        Q.a(12572) -> R.drawable.readid_a1
        Q.a(12571) -> R.drawable.readid_a1
        Q.a(12569) -> R.drawable.readid_am
        Q.a(12576) -> R.drawable.readid_b
        Q.a(12568) -> R.drawable.readid_b1
        Q.a(12567) -> R.drawable.readid_be
        Q.a(12570) -> R.drawable.readid_bplus
        Q.a(12575) -> R.drawable.readid_c
        Q.a(12566) -> R.drawable.readid_c1
        Q.a(12565) -> R.drawable.readid_ce
        Q.a(12561) -> R.drawable.readid_c1e
        Q.a(12574) -> R.drawable.readid_d
        Q.a(12564) -> R.drawable.readid_d1
        Q.a(12563) -> R.drawable.readid_de
        Q.a(12560) -> R.drawable.readid_d1e
        Q.a(12573) -> R.drawable.readid_t
        // This key matches but returns 0 like the null and unmatched cases, so it gets no icon.
        Q.a(12562) -> 0
        null -> 0
        else -> 0
    }

/**
 * Covers every verdict that is neither success nor UNKNOWN.
 */
private fun isVerdictNotPassed(verdict: VerificationStatus.Verdict): Boolean =
    verdict == VerificationStatus.Verdict.PRESENT_FAILED ||
        verdict == VerificationStatus.Verdict.PRESENT_NOT_CHECKED ||
        verdict == VerificationStatus.Verdict.NOT_PRESENT

/**
 * Treats not checked as absent when pairing with an explicit NOT_PRESENT.
 */
private fun isVerdictAbsent(verdict: VerificationStatus.Verdict): Boolean =
    verdict == VerificationStatus.Verdict.NOT_PRESENT ||
        verdict == VerificationStatus.Verdict.PRESENT_NOT_CHECKED

private fun isVerdictUnknown(verdict: VerificationStatus.Verdict?): Boolean =
    verdict == null || verdict == VerificationStatus.Verdict.UNKNOWN

/**
 * True when one side is NOT_PRESENT and the other is NOT_PRESENT or PRESENT_NOT_CHECKED, in either
 * order.
 */
private fun isAuthMixedNotPresent(verificationStatus: VerificationStatus): Boolean =
    (
        verificationStatus.aa == VerificationStatus.Verdict.NOT_PRESENT &&
            isVerdictAbsent(verificationStatus.eacca)
        ) ||
        (
            isVerdictAbsent(verificationStatus.aa) &&
                verificationStatus.eacca == VerificationStatus.Verdict.NOT_PRESENT
        )
}
