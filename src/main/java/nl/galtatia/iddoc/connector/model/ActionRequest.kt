/*
 * Builds HTTP requests for server actions. createRequest resolves an action path against the
 * configured base URL and wraps optional JSON data in JsonRequestBody. The HTTP layer then uses
 * that body's headers and writeTo to send it. Subclasses call createRequest and execute the
 * HttpRequest it returns.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Log
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.http.request.MimeRequestBody
import strings.Q
import org.json.JSONObject

/**
 * Base class for requests that post optional JSON data to an action path.
 */
abstract class ActionRequest {
    @Throws(IOException::class)
    protected fun createRequest(actionPath: String, postData: JSONObject?, connectorConfiguration: ConnectorConfiguration): HttpRequest {
        var url = connectorConfiguration.baseURL
        try {
            // The path is resolved relative to baseURL; if that fails, the error is logged and the
            // request goes to baseURL itself.
            url = URL(url, actionPath)
        } catch (e: MalformedURLException) {
            Log.e(Q.a(20815), Q.a(20816), e)
        }

        // A null postData gives a request without a body part.
        val bodyPart = if (postData != null) JsonRequestBody(postData) else null
        return HttpRequest(url, connectorConfiguration, bodyPart)
    }

    class JsonRequestBody(private val jsonObject: JSONObject) : MimeRequestBody {

        override val headers: Map<String, String> get() {
            val headers = HashMap<String, String>()
            headers[Q.a(19220)] = Q.a(19221)
            return headers
        }

        @Throws(IOException::class)
        override fun writeTo(outputStream: OutputStream) {
            // The writer is flushed but not closed, so the stream stays open for its owner.
            val writer = OutputStreamWriter(outputStream)

            writer.write(jsonObject.toString())
            writer.flush()
        }
    }

    companion object
}
