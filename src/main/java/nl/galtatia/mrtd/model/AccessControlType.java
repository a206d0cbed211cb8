package nl.galtatia.mrtd.model;

/** The access-control protocols a read can run. */
public enum AccessControlType {
    BAC,
    BAP,
    PACE,
    TA,
    UNKNOWN
}
