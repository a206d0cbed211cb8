package com.wellenix.mjcs.liveness

import strings.StringDecoder

/**
 * Key names for liveness settings.
 */
object LivenessKeys {
    @JvmField
    val KEY_IEOS_LIVENESS_ACTION_COUNT: String? = null

    @JvmField
    val KEY_IEOS_LIVENESS_TIME_OUT: String? = null

    @JvmField
    val KEY_IEOS_LIVENESS_NUMBER_OF_SELFIES: String? = null

    @JvmField
    val KEY_IEOS_LIVENESS_PASSED_FRAMES: String? = null

    @JvmField
    val KEY_IEOS_LIVENESS_MAX_FAILED_ATTEMPTS: String? = null

    @JvmField
    val KEY_IEOS_LIVENESS_JUMPS_ALLOWED: String? = null

    /**
     * Fields are declared null and filled by reflection through StringDecoder.initFields, so
     * reading them before the object loads gives null.
     */
    init {
        // The key values are filled in by the decoder when the class loads
        StringDecoder.initFields(LivenessKeys::class.java, 330)
    }
}
