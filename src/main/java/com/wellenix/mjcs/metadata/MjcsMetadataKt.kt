/*
 * Metadata key names used by MjcsMetadata, plus the ENABLED and DISABLED values written for the
 * manual capture toggle entry. Each is read from Q when this file's properties are first
 * initialised, and every entry MjcsMetadata writes takes its name from one of these keys.
 */
package com.wellenix.mjcs.metadata

import strings.Q

internal val KEY_JOURNEY_MEMORY_USAGE: String = Q.a(36550)
internal val KEY_SMART_CAPTURE_TIME: String = Q.a(36541)
internal val KEY_IDES_PROCESS_TIME: String = Q.a(36542)
internal val KEY_BLURRY_FRAME_COUNT: String = Q.a(36543)
internal val KEY_GLARY_FRAME_COUNT: String = Q.a(36544)
internal val KEY_LOW_RES_FRAME_COUNT: String = Q.a(36545)
internal val KEY_SMART_CAPTURE_FRAME_COUNT: String = Q.a(36546)
internal val KEY_MANUAL_CAPTURE_TOGGLE: String = Q.a(36549)
internal val KEY_CAPTURE_METHOD: String = Q.a(36551)
internal val KEY_VIDEO_FRAME_RESOLUTION: String = Q.a(36552)
internal val KEY_CAMERA_ISO: String = Q.a(36553)
internal val KEY_CAMERA_AUTO_EXPOSURE: String = Q.a(36554)
internal val KEY_CAMERA_MAX_RESOLUTION: String = Q.a(36556)
internal val KEY_CAMERA_FOCUS_AREA: String = Q.a(36561)

internal val ENABLED: String = Q.a(36547)
internal val DISABLED: String = Q.a(36548)
