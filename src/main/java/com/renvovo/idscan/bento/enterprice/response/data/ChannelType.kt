/*
 * Enumerates channel kinds, each keyed by an integer code.
 */
package com.renvovo.idscan.bento.enterprice.response.data

enum class ChannelType(val type: Int) {
    CAPTURE_STUDIO(1),
    WEB(2),
    MOBILE(3);


    companion object {
        /**
         * first() throws NoSuchElementException for an unknown code, such as from(4).
         */
        @JvmStatic
        fun from(findValue: Int): ChannelType =
            values().first { it.type == findValue }
    }
}
