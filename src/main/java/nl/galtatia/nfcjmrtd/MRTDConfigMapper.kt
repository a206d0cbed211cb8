/*
 * Copies the settings of a read request onto a caller-supplied configuration and hands the same
 * object back. The request's access control option and its PACE flag together decide the access
 * control priority. The allowed FID list is normalised before it is stored. Two separate
 * conversions turn the request's option enums into model preferences, and they return null when
 * there is no match.
 */
package nl.galtatia.nfcjmrtd

import nl.galtatia.mrtd.model.AccessControlPreference
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import nl.galtatia.mrtd.model.MRTDConfiguration

/**
 * Maps [MRTDReadRequest] to [MRTDConfiguration].
 */
internal class MRTDConfigMapper {

    /**
     * The target is changed in place and is also the return value, so a caller holding the target
     * already sees every field. The priority is written last and reads isPACEEnabled from the
     * request again.
     */
    fun configure(
        mrtdReadRequest: MRTDReadRequest,
        targetMRTDConfiguration: MRTDConfiguration,
    ): MRTDConfiguration {
        targetMRTDConfiguration.aaEnabled = mrtdReadRequest.isAAEnabled
        // A null or empty list becomes null. Otherwise duplicates are dropped and the values are
        // sorted, so [3, 1, 3] is stored as [1, 3].
        targetMRTDConfiguration.allowedFIDs = sortedAllowedFids(mrtdReadRequest.allowedFIDs)
        targetMRTDConfiguration.bacByDefaultEnabled = mrtdReadRequest.isBACByDefaultEnabled
        targetMRTDConfiguration.setCSCAKeyStoreType(mrtdReadRequest.cscaKeyStoreType)
        targetMRTDConfiguration.debugModeEnabled = mrtdReadRequest.isDebugModeEnabled
        targetMRTDConfiguration.documentType = mrtdReadRequest.documentType
        targetMRTDConfiguration.dscsEnabled = mrtdReadRequest.isDSCSEnabled
        targetMRTDConfiguration.eaccaEnabled = mrtdReadRequest.isEACCAEnabled
        targetMRTDConfiguration.extendedLengthAPDUEnabled = mrtdReadRequest.isExtendedLengthAPDUEnabled
        targetMRTDConfiguration.setExtendedLengthMaxBufferBlockSize(mrtdReadRequest.extendedLengthMaxBufferBlockSize)
        targetMRTDConfiguration.nfcMinimalIsoDepTimeout = mrtdReadRequest.nfcMinimalIsoDepTimeout
        targetMRTDConfiguration.nfcReaderModePresenceCheckDelay = mrtdReadRequest.nfcReaderModePresenceCheckDelay
        targetMRTDConfiguration.paceEnabled = mrtdReadRequest.isPACEEnabled
        targetMRTDConfiguration.accessControlPriority =
            toAccessControlPriority(mrtdReadRequest.accessControlOption, mrtdReadRequest.isPACEEnabled)
        return targetMRTDConfiguration
    }

    /**
     * Only BAC_ONLY and PACE_ONLY get a single method. Null, AUTO, BAC_PREFERRED and
     * PACE_PREFERRED all fall through to the two-method branch.
     */
    private fun toAccessControlPriority(
        option: MRTDReadRequestBuilder.AccessControlOption?,
        isPACEEnabled: Boolean,
    ): MRTDConfiguration.AccessControlPriority =
        when (option) {
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> MRTDConfiguration.AccessControlPriority.BAC
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> MRTDConfiguration.AccessControlPriority.PACE
            // Any other option tries both, PACE first when it is enabled.
            else -> if (isPACEEnabled) {
                MRTDConfiguration.AccessControlPriority.PACE_BAC
            } else {
                MRTDConfiguration.AccessControlPriority.BAC_PACE
            }
        }

    /**
     * Shorts compare as signed values, so an FID above 0x7FFF is held as a negative number and
     * sorts first. For example, -32768 comes before 1.
     */
    private fun sortedAllowedFids(fids: List<Short>?): List<Short>? =
        fids?.takeIf { it.isNotEmpty() }
            ?.distinct()
            ?.sorted()

    /**
     * Maps each option to the preference of the same name. A null option, or any option not listed
     * here, yields null. configure does not call this method.
     */
    fun toAccessControlPreference(
        option: MRTDReadRequestBuilder.AccessControlOption?,
    ): AccessControlPreference? =
        when (option) {
            MRTDReadRequestBuilder.AccessControlOption.AUTO -> AccessControlPreference.AUTO
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> AccessControlPreference.BAC_ONLY
            MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED -> AccessControlPreference.BAC_PREFERRED
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> AccessControlPreference.PACE_ONLY
            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED -> AccessControlPreference.PACE_PREFERRED
            else -> null
        }

    /**
     * Only AUTO and DISABLED have counterparts. Null or any other value gives null.
     */
    fun toExtendedLengthAPDUPreference(
        preference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference?,
    ): ExtendedLengthAPDUPreference? =
        when (preference) {
            MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO -> ExtendedLengthAPDUPreference.AUTO
            MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED -> ExtendedLengthAPDUPreference.DISABLED
            else -> null
        }

}
