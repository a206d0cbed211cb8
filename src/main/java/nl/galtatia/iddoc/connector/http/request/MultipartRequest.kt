/*
 * Joins several bodies into one multipart stream, writing them in the order they were added. Each
 * part is written as a delimiter line holding this instance's boundary, then the part's own
 * headers, then its bytes. A closing delimiter ends the stream. The headers property embeds the
 * same boundary, so it must be sent together with the body from the same instance.
 */
package nl.galtatia.iddoc.connector.http.request

import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.LinkedList
import java.util.UUID
import strings.StringDecoder

class MultipartRequest : MimeRequestBody {

    /**
     * The boundary is random for each instance and is read by both writePart and headers, so the
     * header and the body always agree.
     */
    private val boundary = UUID.randomUUID().toString()
    private val parts: MutableList<MimeRequestBody> = LinkedList()

    fun addPart(part: MimeRequestBody): MultipartRequest{
        parts.add(part)
        return this
    }

    override fun writeTo(outputStream: OutputStream) {
        val out = OutputStreamWriter(outputStream)
        for (part in parts) {
            writePart(out, outputStream, part)
        }
        // With no parts added, only this closing delimiter is written.
        out.write(StringDecoder.decode(25309))
        out.write(StringDecoder.decode(25310))
        out.write(boundary)
        out.write(StringDecoder.decode(25310))
        out.write(StringDecoder.decode(25309))
        out.flush()
    }

    private fun writePart(out: Writer, outputStream: OutputStream, mimeRequestPart: MimeRequestBody) {
        out.write(StringDecoder.decode(25302))
        out.write(StringDecoder.decode(25303))
        out.write(boundary)
        out.write(StringDecoder.decode(25302))
        mimeRequestPart.headers.forEach { (name, value) ->
            out.write(name)
            out.write(StringDecoder.decode(25304))
            out.write(value)
            out.write(StringDecoder.decode(25302))
        }
        out.write(StringDecoder.decode(25302))
        // The text is flushed here because the part then writes raw bytes straight to
        // outputStream. Without the flush, buffered delimiter and header text could land after the
        // part's bytes.
        out.flush()
        mimeRequestPart.writeTo(outputStream)
    }

    override val headers: Map<String, String>
        get() = mapOf(
            StringDecoder.decode(25306) to StringDecoder.decode(25305) + boundary
        )
}
