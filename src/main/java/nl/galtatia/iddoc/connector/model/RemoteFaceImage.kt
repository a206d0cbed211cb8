/*
 * Represents a face image whose pixels are fetched from a URL. FaceImage gets no image data, and
 * the bytes are requested over HTTP only when a loader from getImage is given handlers. Only
 * Bitmap is supported. The inner loader sends the request with the connector configuration, then
 * checks a cancel flag and the response type before handing the bitmap to the success handler.
 */
package nl.galtatia.iddoc.connector.model

import android.graphics.Bitmap
import java.io.IOException
import java.net.URL
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.ImageResponse
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import strings.StringDecoder

class RemoteFaceImage(
    connectorConfiguration: ConnectorConfiguration, inWidth: Int,
    inHeight: Int, mimeType: String?,
    inSpace: Image.ImageColorSpace?,
    inSource: FaceImage.SourceType?, dataSource: URL) :
    FaceImage(inWidth, inHeight, mimeType, inSpace, inSource, null) {

    private val configuration: ConnectorConfiguration = connectorConfiguration

    private val url: URL = dataSource

    override fun <T : Any?> getImage(imageClass: Class<T>): Completable<T>? {
        return if (imageClass == Bitmap::class.java)
            RemoteBitmapLoader(imageClass)
        else // no conversion support added
            null
    }

    private inner class RemoteBitmapLoader<T>(private val imageClass: Class<T>): Completable<T> {
        private var cancelled: Boolean = false
        private fun deliverBitmap(successHandler: SuccessHandler<Bitmap>, result: HttpResponse) {
            // A result that arrives after cancel, or one that is not an ImageResponse, is dropped
            // without calling either handler.
            if (cancelled) return
            if (result !is ImageResponse) return
            if (imageClass == Bitmap::class.java) successHandler.onSuccess(result.bitmap)
        }

        override fun andThen(successHandler: SuccessHandler<T>, errorHandler: ErrorHandler) {
            // Each call sends a new request. An IOException while creating or executing it goes
            // straight to errorHandler. Later failures reach the same errorHandler through the
            // request's andThen.
            try {
                HttpRequest(url, configuration,
                    acceptedContentTypes = arrayOf(StringDecoder.decode(4047), StringDecoder.decode(4048), StringDecoder.decode(4049))
                ).execute().andThen(
                    {
                        // The cast matches T because getImage creates this loader only for Bitmap.
                        result -> deliverBitmap(successHandler as SuccessHandler<Bitmap>, result)
                    }, errorHandler)

            } catch (e: IOException) {
                errorHandler.onError(e)
            }
        }

        override fun cancel() {
            // Only sets the flag. The request keeps running, and deliverBitmap discards its
            // result.
            cancelled = true
        }
    }
}
