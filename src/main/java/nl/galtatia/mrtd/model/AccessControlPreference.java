package nl.galtatia.mrtd.model;

public enum AccessControlPreference {
    AUTO,
    BAC_ONLY,
    BAC_PREFERRED,
    PACE_ONLY,
    PACE_PREFERRED
}
