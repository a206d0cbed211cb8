package com.pelmelin.core.configuration

/**
 * Which access data the user may key in by hand: the MRZ, the CAN, or either.
 */
enum class ManualInputMode {
    MRZ_ONLY,
    CAN_ONLY,
    /**
     * ALL offers both MRZ and CAN entry.
     */
    ALL
}
