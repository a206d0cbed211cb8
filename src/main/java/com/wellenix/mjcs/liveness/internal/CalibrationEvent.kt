package com.wellenix.mjcs.liveness.internal

import com.wellenix.bento.annotation.Internal

/**
 * Direction the user has to move the head to bring the face back into the pose the engine wants.
 */
@Internal
enum class CalibrationEvent {
    /**
     * Only the four directions; there is no value for being already in pose.
     */
    UP, DOWN, LEFT, RIGHT
}
