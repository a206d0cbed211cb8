package nl.galtatia.mrtd.model;

public enum NFCReadLocation {
    DL_MIDDLE,
    ID_MIDDLE,
    PASSPORT_FRONT_LOW,
    PASSPORT_FRONT_MIDDLE,
    PASSPORT_INNER_BACK_MIDDLE
}
