package nl.galtatia.mrtd.model;

/** The NFC technologies a tag reports, named as Android's tech class simple names. */
public enum ChipType {
    /**
     * Each name must equal the Android class's simple name, case included.
     */
    NfcA, NfcB, NfcF, NfcV, IsoDep, Ndef, NdefFormatable, NfcBarcode, MifareClassic, MifareUltralight, Unknown
}
