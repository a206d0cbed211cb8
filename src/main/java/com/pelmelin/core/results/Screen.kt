package com.pelmelin.core.results

/**
 * The screens of the NFC read UI; a [Failure] names the one it happened on.
 */
enum class Screen {
    /**
     * Passed to UIViewOverrides.getHeaderOverride and recorded by a Failure.
     */
    NFC_ANIMATION,
    NFC_READ,
    NFC_RESULT
}
