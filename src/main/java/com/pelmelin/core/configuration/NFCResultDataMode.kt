package com.pelmelin.core.configuration

/**
 * How much of the chip's data the result screen shows.
 */
enum class NFCResultDataMode {
    SIMPLE,
    ALL,
    /**
     * NONE shows none of the chip's data.
     */
    NONE
}
