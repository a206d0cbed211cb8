package nl.galtatia.logging;

/**
 * The stages of an NFC read; status code counts and performance metrics are kept per stage.
 */
public enum NFCReaderPhase {
    /**
     * One constant per stage list of the counts and metrics: access control, LDS buffering,
     * verification, document.
     */
    ACCESS_CONTROL,
    LDS_BUFFERING,
    VERIFICATION,
    DOCUMENT
}
