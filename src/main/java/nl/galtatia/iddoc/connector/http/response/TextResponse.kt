/*
 * Reads the whole remaining content eagerly at construction and decodes it as UTF-8, ignoring any
 * charset attribute in the headers.
 */
package nl.galtatia.iddoc.connector.http.response

import java.io.InputStream
import java.io.InputStreamReader

/**
 * A plain text HTTP response.
 */
class TextResponse internal constructor(headers: Map<String, List<String>>, content: InputStream) :
    HttpResponse(headers) {
    val text: String

    init {
        text = InputStreamReader(content, Charsets.UTF_8).buffered().readText()
    }
}
