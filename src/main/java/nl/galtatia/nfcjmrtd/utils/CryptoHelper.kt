/*
 * Derives key bytes by hashing a fixed prefix joined to a version string, using the Bouncy Castle
 * provider. That one derivation feeds both the MAC key and the cipher key, so each depends only on
 * the version string.
 */
package nl.galtatia.nfcjmrtd.utils

import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import strings.Q
import org.jmrtd.Util

object CryptoHelper {

    private val bouncyCastleProvider = Util.getBouncyCastleProvider()

    /**
     * The key length equals the digest's output length. The same input always gives the same key.
     */
    private fun digestVersion(versionNameAndCode: String): ByteArray {
        val digest = MessageDigest.getInstance(Q.a(25046), bouncyCastleProvider)
        val input = Q.a(25047) + versionNameAndCode
        return digest.digest(input.toByteArray())
    }

    @Throws(GeneralSecurityException::class)
    fun createMac(versionNameAndCode: String): Mac {
        val algorithm = Q.a(25056)
        val key = SecretKeySpec(digestVersion(versionNameAndCode), algorithm)
        // Unlike the cipher, the Mac is looked up without naming the Bouncy Castle provider.
        val mac = Mac.getInstance(algorithm)
        mac.init(key)
        return mac
    }

    @Throws(GeneralSecurityException::class)
    fun createCipher(
        opMode: Int,
        versionNameAndCode: String,
    ): Cipher {
        val key = SecretKeySpec(digestVersion(versionNameAndCode), Q.a(25052))
        val cipher = Cipher.getInstance(Q.a(25053), bouncyCastleProvider)
        // The IV is fixed at 16 bytes, so the transformation must accept an IV of that length.
        // Calls with the same mode and version string produce identically set-up ciphers.
        cipher.init(opMode, key, IvParameterSpec(ByteArray(16)))
        return cipher
    }

}
