/*
 * Holds the global logging switch, which is off by default, and the endpoint URL. On first access
 * it tries to install a built-in URL. setUrl throws MalformedURLException for null, empty or
 * wrong-protocol input.
 */
package nl.galtatia.logging.android

import android.util.Log
import java.net.MalformedURLException
import java.net.URL
import strings.StringDecoder

/**
 * Contains settings relevant to logging.
 */
object LoggerConfiguration {

  var isEnabled = false

  var url: URL? = null
    private set

  init {
    try {
      setUrl(StringDecoder.decode(25701))
    } catch (e: MalformedURLException) {
      Log.w(StringDecoder.decode(25703), StringDecoder.decode(25702) + e.message)
    }
  }

  @Throws(MalformedURLException::class)
  fun setUrl(url: String?) {
    if (url.isNullOrEmpty()) {
      throw MalformedURLException(StringDecoder.decode(25706))
    }

    val parsedUrl = URL(url)

    if (parsedUrl.protocol != StringDecoder.decode(25704)) {
      throw MalformedURLException(StringDecoder.decode(25705) + parsedUrl.protocol)
    }

    // Assigned only after both checks pass, so a rejected call keeps the earlier URL.
    this.url = parsedUrl
  }

}
