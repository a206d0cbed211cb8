/*
 * Builds a MetadataDB from an encrypted asset. The asset is read through a stream that decrypts it
 * as it goes, using a cipher keyed from the app's string resource. Nothing is cached, so each call
 * opens and decrypts the asset again.
 */
package nl.galtatia.nfcjmrtd

import android.content.Context
import java.io.IOException
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import nl.galtatia.docmetadata.MetadataDB
import nl.galtatia.nfclocation.getStringResource
import nl.galtatia.nfcjmrtd.utils.CryptoHelper
import strings.Q

/**
 * Loads the [MetadataDB].
 */
class MetadataDbLoader(context: Context) {

    /**
     * Holding the application context keeps the loader from referencing a shorter-lived context
     * that was passed in.
     */
    private val context: Context = context.applicationContext

    /**
     * Opens a stream to [MetadataDB] and decrypts it.
     *
     * @return The decrypted [MetadataDB].
     */
    @Throws(
        IOException::class,
        GeneralSecurityException::class,
    )
    /**
     * A missing asset throws IOException before the cipher is built. Bytes are decrypted only as
     * MetadataDB reads them.
     */
    fun createMetadataDb(): MetadataDB {
        val encryptedStream = context.assets.open(Q.a(15438))
        val cipherInputStream = CipherInputStream(
            encryptedStream,
            CryptoHelper.createCipher(
                Cipher.DECRYPT_MODE,
                context.getStringResource(),
            )
        )
        return MetadataDB(cipherInputStream)
    }
}
