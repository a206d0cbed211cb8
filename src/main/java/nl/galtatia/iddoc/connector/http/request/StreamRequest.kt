/*
 * Copies an InputStream into the request in 10240-byte chunks. The instance owns the stream and
 * closes it in finalize when it is garbage-collected.
 */
package nl.galtatia.iddoc.connector.http.request

import java.io.InputStream
import java.io.OutputStream
import strings.StringDecoder

class StreamRequest(
    private val stream: InputStream
) : MimeRequestBody {

    companion object {}

    override val headers: Map<String, String>
        get() = mapOf(
            StringDecoder.decode(25368) to StringDecoder.decode(25369)
        )

    override fun writeTo(outputStream: OutputStream) {
        stream.copyTo(outputStream, 10240)
        // The stream must support reset(). A plain InputStream without mark support throws
        // IOException at this point.
        stream.reset()
        outputStream.flush()
    }

    @Throws(Throwable::class)
    protected fun finalize() {
        stream.close()
    }
}
