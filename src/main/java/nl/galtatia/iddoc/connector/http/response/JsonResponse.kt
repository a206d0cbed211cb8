/*
 * Reads the whole content as UTF-8 text and parses it as a JSONObject. The constructor throws
 * JSONException if the text is not a JSON object.
 */
package nl.galtatia.iddoc.connector.http.response

import java.io.InputStream
import org.json.JSONObject

class JsonResponse(
    headers: Map<String, List<String>>, content: InputStream
) : HttpResponse(headers) {

    val json = JSONObject(content.bufferedReader().readText())
}
