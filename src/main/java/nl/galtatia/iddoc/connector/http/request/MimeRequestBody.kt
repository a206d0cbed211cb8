/*
 * Contract for a request body. Containers write the headers first and then call writeTo, which
 * streams the body bytes.
 */
package nl.galtatia.iddoc.connector.http.request

import java.io.IOException
import java.io.OutputStream

interface MimeRequestBody {
    @Throws(IOException::class)
    fun writeTo(outputStream: OutputStream)
    val headers: Map<String, String>
}
