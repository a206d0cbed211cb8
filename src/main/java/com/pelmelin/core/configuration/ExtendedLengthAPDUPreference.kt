package com.pelmelin.core.configuration

/**
 * Whether the chip read may use extended-length APDUs.
 */
enum class ExtendedLengthAPDUPreference {
    /**
     * DISABLED keeps the chip read to short APDUs.
     */
    AUTO,
    DISABLED
}
