package nl.galtatia.logging;

/**
 * Selects which metadata API call a timing is recorded on.
 */
public enum APICallSelector {
    /**
     * Timing for the device NFC location lookup.
     */
    METADATA_GET_DEVICE_INFO,
    /**
     * Timing for the document metadata lookup.
     */
    METADATA_GET_DOCUMENT_INFO
}
