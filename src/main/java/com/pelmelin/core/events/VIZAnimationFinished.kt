/*
 * Event carrying a required result string and an optional method string, both written into the
 * inherited Bundle at construction. @JvmOverloads lets Java callers omit the method.
 */
package com.pelmelin.core.events

import strings.StringDecoder

public class VIZAnimationFinished @JvmOverloads constructor(
    result: String,
    method: String? = null,
) : ReadIDEvent(StringDecoder.decode(35215)) {
    public val result: String
        get() = getAttribute(StringDecoder.decode(35218))!!

    public val method: String?
        get() = getAttribute(StringDecoder.decode(35217))

    init {
        addAttribute(StringDecoder.decode(35214), result)
        // A null method adds no entry, so the method getter then returns null.
        method?.let {
            addAttribute(StringDecoder.decode(35216), it)
        }
    }

    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZAnimationFinished::class.java, 1670)
        }
    }
}
