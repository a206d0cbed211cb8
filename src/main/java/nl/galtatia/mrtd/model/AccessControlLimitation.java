package nl.galtatia.mrtd.model;

public enum AccessControlLimitation {
    NONE,
    NO_BAC,
    NO_PACE,
    UNKNOWN
}
