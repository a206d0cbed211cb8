/*
 * Maps each integer capture-source code to one enum constant.
 */
package com.renvovo.idscan.bento.enterprice.response.data

enum class CapturingMedia(val type: Int) {
    Scanner(1),
    FileUpload(2),
    WebCamera(3),
    Camera(4);


    companion object {
        /**
         * Throws NoSuchElementException when no constant has the given code.
         */
        @JvmStatic
        fun from(findValue: Int): CapturingMedia =
            values().first { it.type == findValue }
    }
}
