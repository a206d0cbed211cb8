package nl.galtatia.mrtd.model;

/** How a VIZ image was taken (names as the document server sends them). */
public enum CaptureMode {
    /**
     * Named as the server sends them; renaming a constant breaks matching its value.
     */
    AUTOMATIC,
    MANUAL
}
