/*
 * Serializes any payload object to JSON with a default Gson instance and writes it as UTF-8. It
 * reports one header, whose name and value come from StringDecoder.
 */
package nl.galtatia.iddoc.connector.http.request

import com.google.gson.Gson
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import strings.StringDecoder

class JsonBodyRequest(
    private val payload: Any
) : MimeRequestBody {

    override val headers: Map<String, String>
        get() = mapOf(
            StringDecoder.decode(25241) to StringDecoder.decode(25242)
        )

    override fun writeTo(outputStream: OutputStream) {
        // Unlike AnalyticsEventRequest, no adapters are registered, so ByteArray fields in the
        // payload come out as arrays of numbers.
        val gson = Gson()
        outputStream.write(
            gson.toJson(payload).toByteArray(StandardCharsets.UTF_8)
        )
    }
}
