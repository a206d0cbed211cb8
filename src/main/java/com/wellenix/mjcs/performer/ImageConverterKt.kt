/*
 * JPEG quality used by ImageConverterImpl; 100 is the top of the scale.
 */
package com.wellenix.mjcs.performer

internal const val DEFAULT_QUALITY = 100
