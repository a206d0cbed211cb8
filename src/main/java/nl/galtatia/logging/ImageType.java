package nl.galtatia.logging;

/**
 * The side of a document a VIZ image was captured from.
 */
public enum ImageType {
    FRONT,
    BACK,
    /**
     * An image captured as neither front nor back.
     */
    CUSTOM
}
