package nl.galtatia.mrtd.model;

/**
 * LIGHT sessions get null instead of raw bytes and file objects in progress callbacks.
 */
public enum SessionType {
    STANDARD,
    LIGHT
}
