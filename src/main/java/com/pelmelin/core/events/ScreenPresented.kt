/*
 * Event that stores a caller-supplied screen string, optionally tagged with a document type and a
 * page type. The base-class helpers convert those to strings before they go into the inherited
 * Bundle, and the getters read them back.
 */
package com.pelmelin.core.events

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import strings.StringDecoder

public class ScreenPresented @JvmOverloads constructor(
    screen: String,
    internalDocumentType: InternalDocumentType? = null,
    pageType: PageType? = null,
) : ReadIDEvent(StringDecoder.decode(26412)) {
    public val screen: String
        get() = getAttribute(StringDecoder.decode(26417))!!

    public val documentType: String?
        get() = getAttribute(StringDecoder.decode(26415))

    public val pageType: String?
        get() = getAttribute(StringDecoder.decode(26416))

    init {
        addAttribute(StringDecoder.decode(26411), screen)
        // A null argument is skipped, leaving its key absent, so the matching getter returns null.
        internalDocumentType?.let {
            val documentType = internalDocumentTypeToString(it)
            addAttribute(StringDecoder.decode(26413), documentType)
        }
        pageType?.let {
            val pageType = pageTypeToString(it)
            addAttribute(StringDecoder.decode(26414), pageType)
        }
    }

    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(ScreenPresented::class.java, 1237)
        }
    }
}
