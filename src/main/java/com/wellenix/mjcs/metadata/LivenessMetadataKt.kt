/*
 * Metadata key names for the liveness time and frame count entries.
 */
package com.wellenix.mjcs.metadata

import strings.Q

internal val KEY_LIVENESS_TIME: String = Q.a(32091)
internal val KEY_LIVENESS_FRAME_COUNT: String = Q.a(32092)
