/*
 * Writes a request line made of method, relativePath and a fixed decoded token, followed by
 * `crlf`. After that come postData's headers, one per line, then an empty line, then postData's
 * body. When postData is null, only the request line and the empty line are written.
 */
package nl.galtatia.iddoc.connector.http.request

import java.io.OutputStream
import java.io.OutputStreamWriter
import strings.StringDecoder

internal class RawRequest(
    private val method: String,
    private val relativePath: String,
    private val postData: MimeRequestBody?
) : MimeRequestBody {

    override fun writeTo(outputStream: OutputStream) {
        val out = OutputStreamWriter(outputStream)
        out.write(method)
        out.write(StringDecoder.decode(25275))
        out.write(relativePath)
        out.write(StringDecoder.decode(25275))
        out.write(StringDecoder.decode(25276))
        val crlf = StringDecoder.decode(25277)
        out.write(crlf)
        postData?.headers?.forEach { (name, value) ->
            out.write(name)
            out.write(StringDecoder.decode(25278))
            out.write(value)
            out.write(crlf)
        }
        out.write(crlf)
        // The flush makes sure all header text is in the stream before postData writes raw bytes
        // to outputStream directly.
        out.flush()
        postData?.writeTo(outputStream)
    }

    override val headers: Map<String, String>
        get() = mapOf(
            StringDecoder.decode(25272) to StringDecoder.decode(25273)
        )
}
