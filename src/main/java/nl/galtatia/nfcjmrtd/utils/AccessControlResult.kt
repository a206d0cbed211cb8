package nl.galtatia.nfcjmrtd.utils

import java.io.Serializable
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlStatus.ReasonCode
import nl.galtatia.mrtd.model.AccessControlStatus.Verdict
import nl.galtatia.mrtd.model.AccessControlType

/**
 * Represents the result of an access control method.
 */
class AccessControlResult private constructor(
    private val accessType: AccessControlType,
    /**
     * The verdict of this access control method; passed, failed, etc.
     *
     * @return The verdict.
     */
    val verdict: Verdict,
    /**
     * The reason for the verdict; there may still be the case of it being unknown.
     *
     * @return The reason.
     */
    val reasonCode: ReasonCode,
    /**
     * The status of the reader at the time that the access control method was completed.
     *
     * @return The reader status.
     */
    val readerStatus: ReaderStatus,
) : Serializable {

    /**
     * Creates a result for the given access control type from the access control status.
     *
     * @param type The type of access control step whose result we are to represent.
     * @param accessControlStatus The access control status to copy the data from.
     * This should match with the access type.
     * @param readerStatus The status of the reader at the time of creation of this result.
     */
    constructor(
        type: AccessControlType,
        accessControlStatus: AccessControlStatus,
        readerStatus: ReaderStatus,
    ) : this(
        type,
        ReasonFactory.verdictFor(type, accessControlStatus),
        ReasonFactory.reasonFor(type, accessControlStatus),
        readerStatus,
    )

    /**
     * Picks the verdict and reason fields of the status that match the access type; BAC and BAP
     * share the BAC fields.
     */
    companion object ReasonFactory {
        private fun reasonFor(
            type: AccessControlType,
            status: AccessControlStatus,
        ): ReasonCode {
            val bacReason = when (type) {
                AccessControlType.BAC, AccessControlType.BAP -> status.bacReason
                AccessControlType.PACE -> status.paceReason
                AccessControlType.TA -> status.eactaReason
                AccessControlType.UNKNOWN -> ReasonCode.UNKNOWN
                else -> ReasonCode.UNKNOWN
            }
            // A missing reason in the status is reported as UNKNOWN, so reasonCode is never null.
            return bacReason ?: ReasonCode.UNKNOWN
        }

        private fun verdictFor(
            type: AccessControlType,
            status: AccessControlStatus,
        ): Verdict {
            // Types not listed, including UNKNOWN, give an UNKNOWN verdict instead of reading any
            // status field.
            return when (type) {
                AccessControlType.BAC, AccessControlType.BAP -> status.bac
                AccessControlType.PACE -> status.pace
                AccessControlType.TA -> status.eacta
                AccessControlType.UNKNOWN -> Verdict.UNKNOWN
                else -> Verdict.UNKNOWN
            }
        }
    }
}
