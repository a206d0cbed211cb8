/*
 * Resolves where a phone's NFC antenna sits, either by asking DeviceLocationProvider online or by
 * searching a bundled asset loaded into DeviceLocationLookup. The path is fixed at construction by
 * isMetadataRetriever: when it is true the asset is never opened. Every answer goes to the
 * SuccessHandler, and null means the location is unknown.
 */
package nl.galtatia.nfclocation

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import java.io.IOException
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler
import strings.StringDecoder

class DeviceLocationDatabase(context: Context, readIDSession: ReadIDSession) {

    private val onlineDatabase = DeviceLocationProvider(readIDSession)

    // The bundled database is only loaded when locations are not retrieved online.
    private val localDatabase: DeviceLocationLookup? =
        if (onlineDatabase.isMetadataRetriever) {
            null
        } else try {
            val stream = context.assets.open(StringDecoder.decode(25926), AssetManager.ACCESS_BUFFER)
            val resourceStrings = context.getStringResource()
            DeviceLocationLookup(stream, resourceStrings)
        } catch (cause: IOException) {
            // Any IOException from opening the asset or building the lookup makes construction
            // itself fail with IllegalArgumentException.
            throw IllegalArgumentException(StringDecoder.decode(25928))
        }

    fun lookupDeviceLocation(
        manufacturer: String?,
        model: String?,
        successHandler: SuccessHandler<DeviceNFCLocation?>
    ) {
        // The local branch is also taken in online mode when manufacturer or model is null; no
        // lookup happens then, and the handler gets null synchronously.
        val useLocal = !onlineDatabase.isMetadataRetriever || manufacturer == null || model == null

        if (useLocal) {
            val location = if (manufacturer == null || model == null) {
                null
            } else {
                findLocalDeviceLocation(manufacturer, model)
            }
            successHandler.onSuccess(location)
        } else {
            onlineDatabase.requestDeviceLocation(manufacturer, model, successHandler) { throwable ->
                logLookupFailure(successHandler, throwable)
            }
        }
    }

    /**
     * Online failures are only logged, then reported as null, so the caller treats the location as
     * unknown instead of seeing an error.
     */
    private fun logLookupFailure(handler: SuccessHandler<DeviceNFCLocation?>, throwable: Throwable) {
        Log.w(StringDecoder.decode(25930), StringDecoder.decode(25931), throwable)
        handler.onSuccess(null)
    }

    private fun findLocalDeviceLocation(manufacturer: String?, model: String?): DeviceNFCLocation? {
        // Only reached with both values present and online mode off, so localDatabase is loaded
        // here; the safe call only satisfies the nullable type.
        return localDatabase?.findLocation(manufacturer, model)
    }
}
