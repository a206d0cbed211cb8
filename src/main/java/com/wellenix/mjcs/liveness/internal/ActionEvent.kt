/*
 * Links a liveness Action, or a CalibrationEvent, to the drawable and string resource IDs shown
 * for it. Instances come from Factory. factory sets the action, animation and message.
 * factoryCalibration sets only calibrationEvent and the message, so actionEvent stays null and
 * actionAnimationId stays 0. The first three properties have internal setters, so code outside the
 * module can only read them, while calibrationEvent can be set anywhere.
 */
package com.wellenix.mjcs.liveness.internal

import com.wellenix.bento.annotation.Internal
import com.wellenix.idfb.liveness.models.Action
import com.wellenix.mjcs.R

@Internal
class ActionEvent {

    /**
     * This stays 0 when no drawable is assigned, which happens for TiltStraight and every
     * calibration event.
     */
    @get:Internal
    var actionAnimationId = 0
        internal set
    @get:Internal
    var actionMessageId = 0
        internal set
    @get:Internal
    var actionEvent: Action? = null
        internal set
    @get:Internal @set:Internal
    var calibrationEvent: CalibrationEvent? = null

    /**
     * A factory that maps an `Action` to an animation and a strings resource.
     */
    @Internal
    internal object Factory {
        @Internal
        fun factory(actionEvents: Action): ActionEvent {
            val event = ActionEvent()
            event.actionEvent = actionEvents
            when (actionEvents) {
                Action.TiltUp -> {
                    event.actionAnimationId = R.drawable.face_up
                    event.actionMessageId = R.string.MJCS_action_liveness_up
                }
                Action.TiltDown -> {
                    event.actionAnimationId = R.drawable.face_down
                    event.actionMessageId = R.string.MJCS_action_liveness_down
                }
                Action.TiltLeft -> {
                    event.actionAnimationId = R.drawable.face_left
                    event.actionMessageId = R.string.MJCS_action_liveness_left
                }
                Action.TiltRight -> {
                    event.actionAnimationId = R.drawable.face_right
                    event.actionMessageId = R.string.MJCS_action_liveness_right
                }
                // Only a message is set here, so the animation ID for a straight tilt stays 0.
                Action.TiltStraight -> event.actionMessageId = R.string.MJCS_action_liveness_front
                Action.Frown -> {
                    event.actionAnimationId = R.drawable.face_frown
                    event.actionMessageId = R.string.MJCS_action_liveness_frown
                }
                Action.Smile -> {
                    event.actionAnimationId = R.drawable.face_smile
                    event.actionMessageId = R.string.MJCS_action_liveness_smile
                }
                Action.NoAction -> {
                    event.actionAnimationId = R.drawable.face_still
                    event.actionMessageId = R.string.MJCS_action_liveness_none
                }
                else -> {
                    event.actionAnimationId = R.drawable.face_still
                    event.actionMessageId = R.string.MJCS_action_liveness_none
                }
            }
            return event
        }

        @Internal
        fun factoryCalibration(event: CalibrationEvent): ActionEvent {
            val result = ActionEvent()
            result.calibrationEvent = event
            when (event) {
                CalibrationEvent.UP -> result.actionMessageId = R.string.MJCS_action_liveness_calibrate_up
                CalibrationEvent.DOWN -> result.actionMessageId = R.string.MJCS_action_liveness_calibrate_down
                CalibrationEvent.LEFT -> result.actionMessageId = R.string.MJCS_action_liveness_calibrate_left
                CalibrationEvent.RIGHT -> result.actionMessageId = R.string.MJCS_action_liveness_calibrate_right
            }
            return result
        }
    }
}
