package nl.galtatia.iddoc.connector.model

import android.util.Base64
import android.util.Log
import java.io.IOException
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.PublicKey
import java.security.cert.Certificate
import nl.galtatia.iddoc.connector.http.request.MimeRequestBody
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator
import org.bouncycastle.cms.CMSException
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator
import org.jmrtd.Util
import strings.StringDecoder

/**
 * Support class for the encryption of requests. Encryption of a request is done using Cryptographic
 * Message Syntax enveloped data, written through [CMSEnvelopedDataStreamGenerator].
 */
object RequestEncryptor {
    private val BOUNCY_CASTLE_PROVIDER = Util.getBouncyCastleProvider()

    /**
     * Encrypts the given request part with the public key of the given certificate. If the
     * certificate is null, the resulting request part is not wrapped with an encrypting stream.
     *
     * @param part        request part to encrypt
     * @param certificate certificate holding the public key to use for encryption
     * @return encrypting request part
     */
    fun encryptRequestPart(part: MimeRequestBody, certificate: Certificate?): MimeRequestBody {
        return if (certificate != null) {
            EncryptingRequestPart(part, certificate)
        } else {
            part
        }
    }

    /**
     * Checks whether the public key in the certificate matches any of the pins.
     *
     * @param certificate the certificate
     * @param pins        the pins to match against
     * @return `true` if the public key in the certificate matches any of the pins, or if
     * there are no pins or no certificate
     */
    fun matchesPin(certificate: Certificate?, pins: Collection<String?>?): Boolean {
        // With no pins or no certificate, the check passes (returns true). It fails only when pins
        // are given and none match, or the digest cannot be computed.
        if (pins != null && !pins.isEmpty() && certificate != null) {
            try {
                val publicKeyDigest = MessageDigest.getInstance(StringDecoder.decode(20592))
                // Base64.DEFAULT appends a line break, so the hash must be trimmed before it is
                // compared with the pins.
                val publicKeyHash = Base64.encodeToString(
                    publicKeyDigest.digest(certificate.publicKey.encoded), Base64.DEFAULT)
                // trim white space
                var firstCharacterIndex = 0
                var lastCharacterIndex = publicKeyHash.length - 1
                var firstCharacterFound = false
                // Trims characters with code at or below 32 from both ends. The front is scanned
                // first; once a non-space char is found, the scan moves in from the back.
                while (firstCharacterIndex <= lastCharacterIndex) {
                    val checkedCharacter = if (firstCharacterFound) lastCharacterIndex else firstCharacterIndex
                    val checkedCharacterIsWhiteSpace = publicKeyHash[checkedCharacter].code <= 32
                    if (!firstCharacterFound) {
                        if (!checkedCharacterIsWhiteSpace) {
                            firstCharacterFound = true
                        } else {
                            ++firstCharacterIndex
                        }
                    } else {
                        if (!checkedCharacterIsWhiteSpace) {
                            break
                        }
                        --lastCharacterIndex
                    }
                }
                return pins.contains(publicKeyHash.subSequence(firstCharacterIndex, lastCharacterIndex + 1).toString())
            } catch (e: GeneralSecurityException) {
                Log.w(StringDecoder.decode(20594), StringDecoder.decode(20595), e)
            }
            // A digest failure counts as no match, so pinning fails closed.
            return false
        }
        return true
    }

    /**
     * Returns a copy of the headers in which the value of one particular header has certain
     * character sequences replaced.
     *
     * @param headers the headers to sanitize
     * @return the sanitized copy of the headers
     */
    fun sanitizeHeaders(headers: Map<String, String>): Map<String, String> {
        // Works on a copy; the caller's map is never modified.
        val result: MutableMap<String, String> = HashMap(headers)
        val headerName = StringDecoder.decode(20586)
        if (headers.containsKey(headerName)) {
            val headerValue = headers[headerName]
            if (headerValue != null) {
                val sanitizedHeaderValue = headerValue.replace(
                    StringDecoder.decode(20587), StringDecoder.decode(20588)).
                replace(StringDecoder.decode(20589), StringDecoder.decode(20590))
                result[headerName] = sanitizedHeaderValue
            }
        }
        return result
    }

    @Throws(IOException::class)
    fun createEncryptingStream(outputStream: OutputStream?, certificate: Certificate): OutputStream {
        return createCmsEncryptingStream(outputStream, certificate.publicKey)
    }

    /**
     * Wrap the given output stream with an encrypting output stream, based on the given public key.
     *
     * @param outputStream output stream data is being written to
     * @param publicKey    public key the output stream is encrypted with
     * @return encrypting output stream
     * @throws IOException when the encrypting stream could not be realized
     */
    @Throws(IOException::class)
    fun createCmsEncryptingStream(outputStream: OutputStream?, publicKey: PublicKey?): OutputStream {
        val errorMessage = StringDecoder.decode(20582)
        try {
            val generator = CMSEnvelopedDataStreamGenerator()
            // The recipient is identified by a subject key identifier derived from the public key,
            // not by issuer and serial, so only the key is needed.
            val publicKeyIdentifier =
                JcaX509ExtensionUtils().createSubjectKeyIdentifier(publicKey).keyIdentifier
            generator.addRecipientInfoGenerator(JceKeyTransRecipientInfoGenerator(
                publicKeyIdentifier, publicKey).setProvider(BOUNCY_CASTLE_PROVIDER))
            // The returned stream must be closed to write the final CMS structure. Data written
            // before close is not a complete envelope.
            return generator.open(outputStream, JceCMSContentEncryptorBuilder(
                CMSAlgorithm.AES256_CBC).setProvider(BOUNCY_CASTLE_PROVIDER).build())
        } catch (e: CMSException) {
            throw IOException(errorMessage, e)
        } catch (e: GeneralSecurityException) {
            throw IOException(errorMessage, e)
        }
    }

    /**
     * A request part that wraps the data in another request part with an encrypting stream.
     *
     * @param part        the request part to encrypt
     * @param certificate the certificate holding the public key to use for encryption
     */
    private class EncryptingRequestPart(
        private val part: MimeRequestBody,
        private val certificate: Certificate) : MimeRequestBody {
        @Throws(IOException::class)
        override fun writeTo(outputStream: OutputStream) {
            // use closes the CMS stream, which finishes the envelope. Closing it may also close
            // the underlying outputStream.
            createEncryptingStream(outputStream, certificate).use { encryptedOutputStream ->
                part.writeTo(encryptedOutputStream)
                encryptedOutputStream.flush()
            }
        }

        override val headers: Map<String, String> get() {
            // Headers come from the wrapped part and pass through sanitizeHeaders; the body
            // written is the encrypted one.
            return sanitizeHeaders(part.headers)
        }

    }
}
