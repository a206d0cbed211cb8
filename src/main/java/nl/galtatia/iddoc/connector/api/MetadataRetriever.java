package nl.galtatia.iddoc.connector.api;

import nl.galtatia.mrtd.util.ErrorHandler;
import nl.galtatia.mrtd.util.SuccessHandler;

/**
 * A session that looks up metadata on the server: the NFC antenna location of a device and the
 * serialized metadata of a document.
 */
public interface MetadataRetriever {
    /**
     * The antenna location arrives as an Integer through the success handler; failures go to the
     * error handler.
     */
    void getDeviceNFCLocation(String manufacturer, String deviceModel,
                              SuccessHandler<Integer> successHandler, ErrorHandler errorHandler);

    /**
     * eDL metadata is looked up by version, ICAO metadata by birth and expiry dates. Both arrive
     * serialized as bytes.
     */
    void getEDLDocumentInfo(String documentCode, String issuingCountry, String edlVersion,
                            SuccessHandler<byte[]> successHandler, ErrorHandler errorHandler);

    void getICAODocumentInfo(String documentCode, String issuingCountry, String dateOfBirth,
                             String dateOfExpiry, SuccessHandler<byte[]> successHandler,
                             ErrorHandler errorHandler);
}
