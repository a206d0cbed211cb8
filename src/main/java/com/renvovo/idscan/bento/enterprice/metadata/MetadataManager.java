package com.renvovo.idscan.bento.enterprice.metadata;

/**
 * Holds the metadata the enterprise service attaches to its next requests: the general metadata
 * (sent once), the capture step's metadata and the liveness step's metadata.
 */
public final class MetadataManager {

    /**
     * These fields are shared across the process; setting one replaces the previous value, and
     * null clears it.
     */
    public static JourneyMetadata generalMetadata;
    public static JourneyMetadata mjcsMetadata;
    /**
     * LivenessPresenter writes this field directly just before each liveness upload.
     */
    public static JourneyMetadata livenessMetadata;

    private MetadataManager() {
    }

    public static void setGeneralMetadata(JourneyMetadata metadata) {
        generalMetadata = metadata;
    }

    public static void setMjcsMetadata(JourneyMetadata metadata) {
        mjcsMetadata = metadata;
    }

    public static JourneyMetadata getMjcsMetadata() {
        return mjcsMetadata;
    }
}
