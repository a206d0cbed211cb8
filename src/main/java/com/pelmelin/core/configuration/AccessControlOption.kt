package com.pelmelin.core.configuration

/**
 * Which access control protocol the chip read uses: either one, one preferred, or only one.
 */
enum class AccessControlOption {
    /**
     * The _ONLY values allow no other protocol.
     */
    AUTO,
    BAC_PREFERRED,
    PACE_PREFERRED,
    BAC_ONLY,
    PACE_ONLY
}
