package com.renvovo.idscan.bento.enterprice.metadata

/**
 * Connection kind reported in the general metadata.
 */
enum class NetworkType {
    /**
     * The leading underscores exist because Kotlin names can't begin with a digit.
     */
    _5G,
    _4G,
    _3G,
    _2G,
    WIFI,
    NONE
}
