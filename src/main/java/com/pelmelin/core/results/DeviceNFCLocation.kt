package com.pelmelin.core.results

/**
 * Where the NFC antenna sits on the phone: its side and its place on a 4 x 3 grid.
 */
enum class DeviceNFCLocation {
    /**
     * The twelve BACK_ values are four rows (top, above middle, middle, bottom) by three columns
     * (left, middle, right).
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
    /**
     * This is the only front position.
     */
    FRONT_TOP_LEFT
}
