/*
 * Holds two window flags, both false by default, and prints them by joining decoded text pieces
 * with each field value and a closing parenthesis.
 */
package com.wellenix.mjcs.customerJourney

import strings.StringDecoder

data class WindowUiConfig(
    val fitsSystemWindows: Boolean = false,
    val isSystemBarsVisible: Boolean = false
) {
    override fun toString(): String {
        return StringDecoder.decode(7393) + fitsSystemWindows +
                StringDecoder.decode(7394) + isSystemBarsVisible +
                ")"
    }
}
