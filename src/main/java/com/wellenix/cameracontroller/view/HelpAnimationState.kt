package com.wellenix.cameracontroller.view

/**
 * Whether the help screen's animations play one after another or are stopped and reset.
 */
enum class HelpAnimationState {
    CONTINUOUS,
    STOP
}
