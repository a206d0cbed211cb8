package com.pelmelin.core.configuration

/**
 * How much of the visual inspection zone data the VIZ result screen shows.
 */
enum class VIZResultDataMode {
    /**
     * The only value: all VIZ data is shown.
     */
    ALL
}
