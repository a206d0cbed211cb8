/*
 * Event whose only extra data is a result string that the init block adds to the inherited Bundle.
 * The result getter throws a NullPointerException if no String is under its key.
 */
package com.pelmelin.core.events

import strings.StringDecoder

public class VIZConfirmationFinished(
    result: String,
) : ReadIDEvent(StringDecoder.decode(3068)) {
    public val result: String
        get() = getAttribute(StringDecoder.decode(3069))!!

    init {
        addAttribute(StringDecoder.decode(3067), result)
    }

    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZConfirmationFinished::class.java, 1337)
        }
    }
}
