/*
 * Fetches a phone's NFC antenna location from the server through the session's MetadataRetriever
 * capability. requestDeviceLocation sends the manufacturer and model, and deliverLocation turns
 * the returned index into a DeviceNFCLocation, or into null when the server returns none. Errors
 * go straight to the caller's errorHandler.
 */
package nl.galtatia.nfclocation

import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

import strings.Q

/**
 * Provides access to the NFC location information.
 */
class DeviceLocationProvider (private val readIDSession: ReadIDSession) {

    val isMetadataRetriever: Boolean
        get() = readIDSession is MetadataRetriever

    /**
     * Retrieves the NFC location from the server.
     *
     * @param successHandler Success callback
     * @param errorHandler Error callback
     */
    fun requestDeviceLocation(manufacturer: String, deviceModel: String,
                              successHandler: SuccessHandler<DeviceNFCLocation?>,
                              errorHandler: ErrorHandler) {
        // Callers should check isMetadataRetriever first, because a session without retrieval
        // support makes this call throw rather than call either handler.
        if (!isMetadataRetriever) {
            throw IllegalStateException(Q.a(26395).toString())
        }
        val retriever = readIDSession as MetadataRetriever
        retriever.getDeviceNFCLocation(manufacturer, deviceModel,
                { index -> deliverLocation(successHandler, index) },
                errorHandler)
    }

    companion object {
        private fun deliverLocation(handler: SuccessHandler<DeviceNFCLocation?>, index: Int?) {
            // A null index from the server is passed on as a null location instead of an error.
            handler.onSuccess(if (index == null) null else DeviceNFCLocation.locationAtIndex(index))
        }
    }
}
