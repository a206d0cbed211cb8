package nl.galtatia.mrtd.model;

public enum ExtendedLengthAPDUPreference {
    AUTO,
    DISABLED
}
