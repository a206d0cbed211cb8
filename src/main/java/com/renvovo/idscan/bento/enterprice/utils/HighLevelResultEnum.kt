/*
 * Lists the high-level result outcomes, each with a string value, and offers two lookups that
 * differ in how they handle unknown input.
 */
package com.renvovo.idscan.bento.enterprice.utils

import strings.Q

enum class HighLevelResultEnum(val value: String) {
    EXPIRED("Expired"),
    NOT_ACCEPTED("NotAccepted"),
    NOT_SUPPORTED("Notsupported"),
    PASSED("Passed"),
    REFER("Refer"),
    UNDEFINED("Undefined"),
    UNKNOWN("Unknown");

    companion object {
        /**
         * Matches value exactly and case-sensitively, and throws NoSuchElementException when
         * nothing matches; "notsupported" fails because NOT_SUPPORTED holds "Notsupported".
         */
        @JvmStatic
        fun from(findValue: String): HighLevelResultEnum = values().first { it.value == findValue }

        @JvmStatic
        fun getEnumByString(result: String?) : HighLevelResultEnum{
            // A null or unmatched result falls through to UNKNOWN instead of throwing.
            return when(result){
                Q.a(6870) -> PASSED
                Q.a(6869) -> NOT_SUPPORTED
                Q.a(6868)-> NOT_ACCEPTED
                Q.a(6867) -> REFER
                Q.a(6866) -> EXPIRED
                Q.a(6865) -> UNDEFINED
                else -> UNKNOWN
            }
        }
    }
}
