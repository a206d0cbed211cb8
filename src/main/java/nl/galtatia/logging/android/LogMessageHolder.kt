package nl.galtatia.logging.android

import com.google.gson.Gson
import java.io.Serializable
import nl.galtatia.logging.data.LogMessage

/**
 * Used to store a [LogMessage] in a [nl.galtatia.mrtd.model.ReadIDSession].
 */
class LogMessageHolder(@field:Transient val logMessage: LogMessage) : Serializable {
  companion object {
    /**
     * Built once per process; a failed creation leaves this null.
     */
    private val gson = createGson()

    private fun createGson(): Gson? {
      var gson: Gson?

      try {
        gson = Gson()
      } catch (e: Exception) {
        // Creation failures are ignored and leave no Gson instance
        gson = null
      }

      return gson
    }
  }


}
