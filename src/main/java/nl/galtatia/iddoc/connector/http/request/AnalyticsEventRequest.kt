/*
 * Wraps one log message as a single analytics event and writes it as a JSON array when the body is
 * sent. The event list is fixed in the constructor, so the event's timestamp is the time this
 * object was built, not the time it was written. writeTo builds a Gson instance that writes every
 * ByteArray in the event as a Base64 string instead of Gson's default array of numbers. It then
 * writes the JSON to the stream as UTF-8 bytes.
 */
package nl.galtatia.iddoc.connector.http.request

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.OutputStream
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.logging.data.ReadIDAnalyticsEvent
import strings.StringDecoder

internal class AnalyticsEventRequest(
    logMessage: LogMessage
) : MimeRequestBody {

    companion object

    private val events: List<ReadIDAnalyticsEvent<LogMessage>>

    override val headers: Map<String, String>
        get() = mapOf(
            StringDecoder.decode(25451) to StringDecoder.decode(25452)
        )

    init {
        // The list always holds exactly this one event, so the serialized body is a JSON array
        // with a single element.
        events = listOf(
            ReadIDAnalyticsEvent(
                logMessage.identifier.toString(),
                StringDecoder.decode(25448),
                System.currentTimeMillis(),
                StringDecoder.decode(25449),
                logMessage
            )
        )
    }

    private fun buildGson(): Gson {
        return GsonBuilder()
            .registerTypeHierarchyAdapter(ByteArray::class.java, Base64Adapter())
            .create()
    }

    override fun writeTo(outputStream: OutputStream) {
        outputStream.write(
            buildGson().toJson(events).toByteArray(StandardCharsets.UTF_8)
        )
    }

    /**
     * NO_WRAP keeps the encoded text on one line, so each byte array becomes one plain JSON
     * string. deserialize reverses this with the same flag, so the two directions match.
     */
    private class Base64Adapter :
        JsonSerializer<ByteArray>, JsonDeserializer<ByteArray> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            type: Type?,
            context: JsonDeserializationContext?
        ): ByteArray = Base64.decode(json.asString, Base64.NO_WRAP)

        override fun serialize(
            src: ByteArray,
            type: Type?,
            context: JsonSerializationContext?
        ): JsonElement =
            JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP))
    }
}
