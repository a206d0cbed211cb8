/*
 * Turns a LogMessage into JSON with Gson, writing byte arrays as Base64 text, and sends it as the
 * body of an HTTP request to the URL held by LoggerConfiguration. The Gson instance is built once
 * in the constructor, and only if logging is enabled at that moment. If logging was disabled then,
 * or building failed, postLogMessage drops every message for this instance's whole lifetime.
 * postLogMessage checks the enabled flag again on each call and then hands the JSON to postJson.
 * postJson opens the connection, writes the UTF-8 bytes, reads the response code and disconnects
 * in all cases.
 */
package nl.galtatia.logging.android

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.BufferedOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import java.util.ConcurrentModificationException
import nl.galtatia.logging.data.LogMessage
import strings.StringDecoder

class LogPoster {

  private val gson: Gson?

  init {
    // The enabled flag is read once here, so turning logging on later does not give this instance
    // a Gson.
    gson = if (LoggerConfiguration.isEnabled) createGson() else null
  }

  private fun createGson(): Gson? {
    var gson: Gson?

    try {
      // The hierarchy adapter makes every ByteArray field come out as one Base64 string instead of
      // Gson's default array of numbers.
      gson = GsonBuilder()
          .registerTypeHierarchyAdapter(ByteArray::class.java, Base64Adapter())
          .create()
    } catch (e: Exception) {
      Log.w(StringDecoder.decode(23563), StringDecoder.decode(23564), e)
      gson = null
    }

    return gson
  }

  fun postLogMessage(logMessage: LogMessage) {

    if (LoggerConfiguration.isEnabled) {

      // A null Gson means logging was off at construction or creation failed, so the message is
      // silently dropped.
      val gson = this@LogPoster.gson ?: return
      try {
        postJson(gson.toJson(logMessage))
      } catch (e: ConcurrentModificationException) {
        // Only this exception is caught around serialization, so a message that changes while
        // toJson walks it is dropped with a warning.
        Log.w(StringDecoder.decode(23578), StringDecoder.decode(23577) + e.message)
      }

    }
  }

  fun postJson(json: String) {
    val headerValue = StringDecoder.decode(23565)
    val warningPrefix = StringDecoder.decode(23566)
    val tag = StringDecoder.decode(23567)
    var connection: HttpURLConnection? = null

    try {
      // A missing URL throws NullPointerException at the !!, and a non-HTTP scheme fails the cast
      // with ClassCastException; both are caught below.
      connection = LoggerConfiguration.url!!.openConnection() as HttpURLConnection

      val data = json.toByteArray(StandardCharsets.UTF_8)
      connection.doOutput = true
      connection.setRequestProperty(StringDecoder.decode(23572), headerValue)
      connection.setRequestProperty(StringDecoder.decode(23573), headerValue)
      // The length comes from the encoded bytes, not the string: a JSON text with one two-byte
      // UTF-8 character and nine ASCII ones gives data.size 11.
      connection.setFixedLengthStreamingMode(data.size)

      BufferedOutputStream(connection.outputStream).use { outputStream ->
        outputStream.write(data)
        outputStream.flush()
      }

      // Reading the response code completes the exchange; the code is only logged and never
      // checked or retried.
      val responseCode = connection.responseCode
      Log.i(tag, StringDecoder.decode(23574) + responseCode)
    } catch (e: NullPointerException) {
      Log.w(tag, warningPrefix + e.message)
    } catch (e: IOException) {
      Log.w(tag, warningPrefix + e.message)
    } catch (e: ClassCastException) {
      Log.w(tag, warningPrefix + e.message)
    } catch (e: AssertionError) {
      Log.w(tag, warningPrefix + e.message)
    } finally {
      try {
        // Runs on success and failure alike; it is skipped when the connection was never opened.
        connection?.disconnect()
      } catch (e: Exception) {
        Log.w(tag, warningPrefix + e.message)
      }
    }
  }

  private class Base64Adapter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray?> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): ByteArray {
      // NO_WRAP keeps the Base64 text free of line breaks, and decode uses the same flag so the
      // two methods round-trip.
      return Base64.decode(json.asString, Base64.NO_WRAP)
    }

    override fun serialize(src: ByteArray, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
      return JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP))
    }

  }

  companion object

}
