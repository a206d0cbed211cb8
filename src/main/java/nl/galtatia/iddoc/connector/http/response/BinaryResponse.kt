/*
 * Reads the whole response content into a byte array at construction, so all of it is held in
 * memory.
 */
package nl.galtatia.iddoc.connector.http.response

import java.io.InputStream

class BinaryResponse(headers: Map<String, List<String>>, content: InputStream
) : HttpResponse(headers) {

    val content = content.readBytes()
}
