/*
 * Event that stores a result string plus an optional document type and page type. The ReadIDEvent
 * helpers turn each enum into a string before it is added to the Bundle.
 */
package com.pelmelin.core.events

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import strings.StringDecoder

public class VIZScanFinished(
    result: String,
    internalDocumentType: InternalDocumentType?,
    pageType: PageType?,
) : ReadIDEvent(StringDecoder.decode(20630)) {
    /**
     * This secondary constructor is for callers that have only a result. It passes nulls, so no
     * document or page type entries are written.
     */
    public constructor(result: String) : this(result, null, null)

    public val result: String
        get() = getAttribute(StringDecoder.decode(20635))!!

    public val documentType: String?
        get() = getAttribute(StringDecoder.decode(20633))

    public val pageType: String?
        get() = getAttribute(StringDecoder.decode(20634))

    init {
        // The result is always written first. Each enum entry is added only when its argument is
        // non-null.
        addAttribute(StringDecoder.decode(20629), result)
        internalDocumentType?.let {
            val documentType = internalDocumentTypeToString(it)
            addAttribute(StringDecoder.decode(20631), documentType)
        }
        pageType?.let {
            val pageType = pageTypeToString(it)
            addAttribute(StringDecoder.decode(20632), pageType)
        }
    }

    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZScanFinished::class.java, 1684)
        }
    }
}
