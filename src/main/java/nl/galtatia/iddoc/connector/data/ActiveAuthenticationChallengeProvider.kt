package nl.galtatia.iddoc.connector.data

/**
 * A session that supplies the Active Authentication challenge the chip signs during a read.
 */
interface ActiveAuthenticationChallengeProvider {
    /**
     * The challenge is returned as raw bytes.
     */
    fun getAAChallenge(): ByteArray
}
