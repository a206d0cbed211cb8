package nl.galtatia.mrtd.model;

/** Kind of QR code found on a document (names as the document server sends them). */
public enum QRCodeType {
    /**
     * Named as the server sends them; renaming breaks matching its value.
     */
    UNKNOWN
}
