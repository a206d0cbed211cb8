package nl.galtatia.iddoc.connector.http.response

import java.io.IOException
import java.io.InputStream
import nl.galtatia.iddoc.connector.http.util.lineReader
import org.json.JSONException
import strings.StringDecoder.decode

/**
 * Abstract base class for any HTTP response.
 *
 * - [JsonResponse] provides for parsing of JSON-type responses.
 * - [TextResponse] provides for parsing of text-type responses.
 * - [BinaryResponse] provides for parsing of binary-type responses.
 * - [ImageResponse] provides for parsing of image-type data.
 * - [MultipartResponse] provides for parsing a multipart-type response including non-multipart parts.
 * - [StatusLineResponse] provides for parsing responses that only return a status line.
 *
 * @constructor Constructs the HTTP response based on the headers.
 *
 * @param headers the HTTP headers.
 */
abstract class HttpResponse protected constructor(val headers: Map<String, List<String>>) {
    /**
     * @return the content type for this response, such as `application/json`.
     */
    val contentType: String?
        get() = getHeaderValue(headers, false)

    companion object {
        /**
         * Returns the first value of the content type header; unless [full] is set, only the part before the
         * attribute marker is returned.
         */
        @JvmStatic
        protected fun getHeaderValue(headers: Map<String, List<String>>, full: Boolean): String? {
            // Header lookup is an exact, case-sensitive map key match, so a header sent in a
            // different letter case is not found here.
            val contentType = decode(18606)
            if (headers.containsKey(contentType)) {
                val headerValues = headers[contentType]
                // Only the first value counts when the header repeats; later values are ignored.
                var headerValue: String? = headerValues?.get(0)
                if (!full && headerValue != null) {
                    val attributeMarker = decode(18607)
                    headerValue = if (headerValue.contains(attributeMarker)) {
                        // Everything after the first marker is dropped, so attributes such as a
                        // charset or boundary never take part in the type dispatch in create.
                        val parts = headerValue.split(attributeMarker)
                        parts[0]
                    } else {
                        headerValue
                    }
                }
                return headerValue
            }
            return null
        }

        /**
         * Parses the headers of the response.
         *
         * @param stream The input stream to read the headers from.
         * @return A map of headers -> headers values.
         */
        @JvmStatic
        protected fun parseHeaders(stream: InputStream): Map<String, List<String>> {
            val headers = HashMap<String, MutableList<String>>()
            val lineReader = stream.lineReader()
            while (true) {
                // Running out of input before the blank line that ends the header block is an
                // error, so a truncated header section is never returned as complete.
                val line = lineReader.readLine() ?: throw IllegalArgumentException(decode(18610))
                if (line.isEmpty()) {
                    break
                }
                // A line that splits into anything other than exactly two pieces is silently
                // skipped, so a value that itself contains the separator is lost.
                val contentPart = line.split(decode(18609))
                if (contentPart.size == 2) {
                    // Trimming everything at or below the space character strips control
                    // characters as well as blanks.
                    val key: String = contentPart[0].trim { it <= ' ' }
                    val value: String = contentPart[1].trim { it <= ' ' }
                    // Repeated header names keep every value in arrival order; the list starts at
                    // capacity one because most headers occur once.
                    val values = headers.getOrPut(key) { ArrayList(1) }
                    values.add(value)
                }
            }
            return headers
        }

        /**
         * Parses the `Content-Length` header, if available.
         *
         * @param partHeaders the headers of the part to consider.
         *
         * @return the content length or `-1L` if no such header was found.
         */
        @JvmStatic
        protected fun parseContentLength(partHeaders: Map<String, List<String>>): Long {
            val contentLengthKey = decode(18604)
            if (partHeaders.containsKey(contentLengthKey)) {
                val contentLengths = partHeaders[contentLengthKey]
                if (contentLengths != null && contentLengths.isNotEmpty()) {
                    // When the length header repeats, the last value wins, unlike getHeaderValue
                    // which takes the first; a non-numeric value throws NumberFormatException.
                    return contentLengths.last().toLong()
                }
            }
            return -1L
        }

        /**
         * Parses the response and provides the correct subclass based on the headers.
         *
         * @param headers the HTTP headers.
         * @param content input stream with the content.
         *
         * @return the instantiated subclass of [HttpResponse].
         */
        @JvmStatic
        fun create(headers: Map<String, List<String>>, content: InputStream): HttpResponse {
            // A response without a content type cannot be dispatched, so it fails here rather than
            // falling through to the else branch.
            val contentType: String = getHeaderValue(headers, false) ?: throw IllegalArgumentException(decode(18624))
            return when (contentType) {
                // The type compared here has its attributes already stripped, so matching is on
                // the bare media type only.
                decode(18613) -> {
                    StatusLineResponse(headers, content)
                }
                decode(18614) -> {
                    try {
                        JsonResponse(headers, content)
                    } catch (e: JSONException) {
                        // JSON parse failures are rethrown as IOException so callers handle a
                        // malformed body like any other read failure.
                        throw IOException(decode(18615), e)
                    }
                }
                decode(18616),
                decode(18617),
                decode(18618),
                decode(18619) -> ImageResponse(headers, content)
                else -> if (contentType.startsWith(decode(18620))) {
                    MultipartResponse(headers, content)
                } else if (contentType == decode(18621)) {
                    TextResponse(headers, content)
                } else if (contentType == decode(18622)) {
                    BinaryResponse(headers, content)
                } else throw IllegalArgumentException(decode(18623) + contentType)
            }
        }
    }
}
