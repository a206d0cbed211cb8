package nl.galtatia.nfclocation

/**
 * Where the NFC antenna sits on a phone. The device table and the server give a location as its
 * index in this order.
 */
enum class DeviceNFCLocation {
    /**
     * Indices run from 0 to 12 in this order; append new constants at the end, since inserting or
     * reordering changes what stored indices mean.
     */
    BACK_TOP_LEFT,
    BACK_TOP_MIDDLE,
    BACK_TOP_RIGHT,
    BACK_ABOVE_MIDDLE_LEFT,
    BACK_ABOVE_MIDDLE,
    BACK_ABOVE_MIDDLE_RIGHT,
    BACK_MIDDLE_LEFT,
    BACK_MIDDLE,
    BACK_MIDDLE_RIGHT,
    BACK_BOTTOM_LEFT,
    BACK_BOTTOM_MIDDLE,
    BACK_BOTTOM_RIGHT,
    FRONT_TOP_LEFT;

    companion object {
        /** Null for an index outside the table. */
        @JvmStatic
        fun locationAtIndex(index: Int): DeviceNFCLocation? = values().getOrNull(index)
    }
}
