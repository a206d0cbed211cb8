package nl.galtatia.logging.data;

/**
 * The NFC technologies a chip reported, as they appear in the analytics record.
 */
public enum ChipType {
    /**
     * UNKNOWN takes any model chip type that has no constant of its own.
     */
    NFC_A,
    NFC_B,
    NFC_F,
    NFC_V,
    ISO_DEP,
    NDEF,
    NDEF_FORMATABLE,
    NFC_BARCODE,
    MIFARE_CLASSIC,
    MIFARE_ULTRA_LIGHT,
    UNKNOWN
}
