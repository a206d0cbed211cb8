/*
 * Reads one stream in a fixed order: first the status line, then the headers, then an optional
 * nested body. Each step consumes the bytes that the next step needs to start after. The status
 * code and message come from the first line. A nested response is built only when the headers
 * declare a positive content length.
 */
package nl.galtatia.iddoc.connector.http.response

import java.io.InputStream
import nl.galtatia.iddoc.connector.http.util.LengthLimitedInputStream
import nl.galtatia.iddoc.connector.http.util.lineReader
import strings.StringDecoder

class StatusLineResponse(
    headers: Map<String, List<String>>,
    content: InputStream
) : HttpResponse(headers) {

    /**
     * This property is declared before statusCode, so its null initializer runs before
     * parseStatusLine assigns it. If it were declared below statusCode, the initializer would wipe
     * out the parsed message.
     */
    var statusMessage: String? = null
        private set

    val statusCode = parseStatusLine(content)

    var body: HttpResponse? = null
        private set

    /**
     * Rebuilds the message from parts[2] onward, joined by a decoded separator. For example, 4
     * parts [a, b, c, d] take the else branch: the loop appends c and a separator, then d is
     * appended.
     */
    private fun joinMessage(parts: List<String>): String? {
        return when {
            parts.size < 3 -> { null }
            parts.size == 3 -> { parts[2] }
            else -> {
                val message = StringBuilder()
                for (i in 2..< parts.size - 1) {
                    message.append(parts[i])
                    message.append(StringDecoder.decode(24889))
                }
                message.append(parts[parts.size - 1])
                message.toString()
            }
        }
    }

    private fun parseStatusLine(content: InputStream): Int {
        content.lineReader().readLine().run {
            // A missing line, which happens when the stream is empty, or a line without the
            // expected prefix is rejected with IllegalArgumentException.
            if (this == null || !this.startsWith(StringDecoder.decode(24891))) {
                throw IllegalArgumentException(StringDecoder.decode(24892))
            }

            val parts = this.split(StringDecoder.decode(24893))
            if (parts.size < 2) {
                throw IllegalArgumentException(StringDecoder.decode(24892))
            }

            val statusCode = parts[1]
            this@StatusLineResponse.statusMessage = joinMessage(parts)

            // toInt() throws NumberFormatException if the second field is not numeric.
            return statusCode.toInt()
        }
    }

    init {
        val headers = parseHeaders(content)
        val contentLength = parseContentLength(headers)
        // A length of 0 or less leaves body null. Otherwise the nested response reads from the
        // same stream, wrapped with the declared length.
        if (contentLength > 0L) {
            body = create(headers, LengthLimitedInputStream(content, contentLength))
        }
    }

}
