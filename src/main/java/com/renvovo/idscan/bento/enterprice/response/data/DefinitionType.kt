/*
 * Enumerates the kinds of journey entry definition by integer code; EntryDefinition.type resolves
 * its raw code through from().
 */
package com.renvovo.idscan.bento.enterprice.response.data

enum class DefinitionType(val type: Int) {
    FRONT_SIDE(1),
    BACK_SIDE(2),
    SELFIE(3),
    ADDRESS_DOCUMENT(4),
    CHIP_PHOTO_FACE_MATCH(5),
    LIVENESS(6),
    NFC(7),
    PASSIVE_LIVENESS(8),
    COVID_PASS(9),
    DATA_CHECKS(10);


    companion object {
        /**
         * Codes 1 to 10 map to constants; any other value, such as 0 or 11, makes first() throw
         * NoSuchElementException.
         */
        @JvmStatic
        fun from(findValue: Int): DefinitionType =
            values().first { it.type == findValue }
    }
}
