/*
 * Represents a plain image stored at a URL, with only its size and MIME type known up front. Its
 * pixels are fetched over HTTP with the connector configuration when a Bitmap loader from getImage
 * is given handlers. The loader accepts three content types, drops results after cancellation or
 * of a non-image type, and passes the bitmap to the success handler.
 */
package nl.galtatia.iddoc.connector.model

import android.graphics.Bitmap
import java.io.IOException
import java.net.URL
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.ImageResponse
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import strings.StringDecoder

class RemoteImage(connectorConfiguration: ConnectorConfiguration,
                  inWidth: Int, inHeight: Int, inMimeType: String?,
                  dataSource: URL) : Image(inWidth, inHeight, inMimeType) {

    private val configuration: ConnectorConfiguration = connectorConfiguration

    private val url: URL = dataSource

    override fun <T : Any> getImage(imageClass: Class<T>): Completable<T>? {
        return if (imageClass == Bitmap::class.java)
            RemoteImageLoader(imageClass)
        else // no conversion support added
            null
    }

    private inner class RemoteImageLoader<T>(private val imageClass: Class<T>): Completable<T> {
        private var cancelled: Boolean = false
        private fun deliverBitmap(successHandler: SuccessHandler<Bitmap>, result: HttpResponse) {
            // Cancelled or non-ImageResponse results are dropped silently, and no handler is
            // called.
            if (cancelled) return
            if (result !is ImageResponse) return
            if (imageClass == Bitmap::class.java) successHandler.onSuccess(result.bitmap)
        }

        /**
         * A new HTTP request goes out on every call. An IOException raised while building or
         * executing it is reported to errorHandler at once.
         */
        override fun andThen(successHandler: SuccessHandler<T>, errorHandler: ErrorHandler) {
            try {
                HttpRequest(url, configuration,
                    acceptedContentTypes = arrayOf(StringDecoder.decode(2432), StringDecoder.decode(2433), StringDecoder.decode(2434))
                ).execute().andThen(
                    {
                        // The unchecked cast lines up with T because this loader exists only when
                        // Bitmap was requested.
                        result -> deliverBitmap(successHandler as SuccessHandler<Bitmap>, result)
                    }, errorHandler)

            } catch (e: IOException) {
                errorHandler.onError(e)
            }
        }

        /**
         * Stops delivery only. It does not abort the request already in flight.
         */
        override fun cancel() {
            cancelled = true
        }
        
    }
}
