package nl.galtatia.mrtd.model;

/** The kind of chip document read: an ICAO 9303 MRTD or an EU (ISO 18013) driving licence. */
public enum DocumentType {
    /**
     * ReaderConfigBuilder's default, also taken when it is given null.
     */
    ICAO_MRTD,
    EU_EDL
}
