/*
 * Splits a multipart body into child responses while it is constructed. The boundary comes from
 * the full content-type header. The init loop then scans to the next delimiter line, reads that
 * part's headers and passes a bounded view of the shared content stream to create, which may build
 * nested multipart parts the same way. All parts read from one stream, so they are built strictly
 * in order.
 */
package nl.galtatia.iddoc.connector.http.response

import java.io.InputStream
import java.util.LinkedList
import nl.galtatia.iddoc.connector.http.util.BoundaryInputStream
import nl.galtatia.iddoc.connector.http.util.LengthLimitedInputStream
import nl.galtatia.iddoc.connector.http.util.lineReader
import strings.StringDecoder.decode

/**
 * A multipart MIME HTTP response.
 *
 * Provides access to the different parts of the response.
 */
class MultipartResponse internal constructor(headers: Map<String, List<String>>, content: InputStream) :
    HttpResponse(headers) {
    /**
     * The parts of this response.
     */
    val parts: MutableList<HttpResponse> = LinkedList()

    /**
     * @returns the boundary detected in this response.
     */
    private fun parseBoundary(): String {
        // The full value is needed because the boundary is an attribute after the attribute
        // marker, which the short form cuts off.
        val contentType = getHeaderValue(headers, true)
        if (contentType == null || !contentType.startsWith(decode(24986))) {
            throw IllegalArgumentException(decode(24991).toString())
        }
        for (contentTypeAttribute in contentType.split(decode(24987))) {
            val attribute: String = contentTypeAttribute.trim { it <= ' ' }
            if (attribute.startsWith(decode(24988))) {
                val contentTypeAttributeParts = attribute.split(decode(24989))
                // Exactly two pieces are required, so an attribute whose value contains the
                // separator again is skipped.
                if (contentTypeAttributeParts.size == 2) {
                    // Surrounding quotes, if present, are removed from the value.
                    return contentTypeAttributeParts[1].trim { it <= ' ' }.removeSurrounding("\"")
                }
            }
        }
        throw IllegalArgumentException(decode(24990) + contentType)
    }

    /**
     * Returns true on the closing delimiter line and false on an opening one, and discards any
     * other lines such as a preamble. Running out of input first throws.
     */
    private fun readToBoundary(stream: InputStream, boundary: String): Boolean {
        val start = decode(24984) + boundary
        val end = decode(24984) + boundary + decode(24984)
        val lineReader = stream.lineReader()
        while (true) {
            val line = lineReader.readLine() ?: throw IllegalArgumentException(decode(24985))
            if (line == end) {
                return true
            } else if (line == start) {
                break
            }
        }
        return false
    }

    init {
        val boundary: String = parseBoundary()
        while (!readToBoundary(content, boundary)) {
            val partHeaders: Map<String, List<String>> = parseHeaders(content)
            val contentLength: Long = parseContentLength(partHeaders)
            // -1L is parseContentLength's result for a missing header. Such a part ends at the
            // boundary instead of after a byte count.
            val stream: InputStream = if (contentLength == -1L) {
                BoundaryInputStream(content, boundary)
            } else {
                LengthLimitedInputStream(content, contentLength)
            }
            parts.add(create(partHeaders, stream))
        }
    }

    companion object
}
