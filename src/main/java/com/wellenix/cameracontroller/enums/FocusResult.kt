package com.wellenix.cameracontroller.enums

/**
 * Outcome of a focus request, reported by [com.wellenix.cameracontroller.Callback.onFocusEnded].
 */
enum class FocusResult {
    FOCUSED,
    UNABLE_TO_FOCUS
}
