package nl.galtatia.iddoc.connector.data

import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge

/**
 * A session that obtains a server-made Chip Authentication challenge for the chip's DG14.
 */
interface ChipAuthenticationChallengeProvider {
    /**
     * Starts the request. The challenge is later read with getCAChallenge.
     */
    fun requestCAChallenge(dg14Contents: ByteArray)

    /**
     * Null when no challenge is available for this DG14.
     */
    fun getCAChallenge(dg14Contents: ByteArray): ChipAuthenticationChallenge?
}
