package com.wellenix.cameracontroller.view

/**
 * State the camera frame shows: plain, a good capture, or an image quality error.
 */
enum class FrameViewState {
    DEFAULT,
    SUCCESS,
    ERROR
}
