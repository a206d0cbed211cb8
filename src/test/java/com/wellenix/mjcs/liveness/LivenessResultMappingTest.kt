package com.wellenix.mjcs.liveness

import com.renvovo.idscan.bento.enterprice.RequestLiveness.LivenessFailureReason
import com.wellenix.idfb.liveness.models.Action
import com.wellenix.idfb.liveness.models.FailureReason
import com.wellenix.mjcs.R
import com.wellenix.mjcs.liveness.internal.ActionEvent
import com.wellenix.mjcs.liveness.internal.CalibrationEvent
import com.wellenix.mjcs.liveness.mapper.LivenessFailureReasonMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LivenessResultMappingTest {
    @Test
    fun engineFailureCodesMapToTheServersReasons() {
        // engine code (ordinal) -> reason -> the value sent in FailureReasonResult
        assertEquals(
            listOf(LivenessFailureReason.NONE, LivenessFailureReason.ACTION_TIMEOUT, LivenessFailureReason.BAD_ACTIONS,
                LivenessFailureReason.JUMPS_DETECTED, LivenessFailureReason.FAILED_EXPRESSIONS),
            (0..4).map { LivenessFailureReasonMapper.map(FailureReason.get(it)) }
        )
        // The value sent to the server equals the engine's ordinal for all five reasons. Adding a
        // reason in between breaks both lists.
        assertEquals(listOf(0, 1, 2, 3, 4), FailureReason.values().map { LivenessFailureReasonMapper.map(it).value })
    }

    @Test
    fun actionEventsCarryTheirInstruction() {
        // the engine's left is the user's right: the screen mirrors the camera
        val left = ActionEvent.Factory.factory(Action.getFlipped(Action.TiltRight.value))
        assertEquals(Action.TiltLeft, left.actionEvent)
        assertEquals(R.drawable.face_left, left.actionAnimationId)
        assertEquals(R.string.MJCS_action_liveness_left, left.actionMessageId)

        // A straight tilt has no animation (0) but still has its own message.
        val straight = ActionEvent.Factory.factory(Action.TiltStraight)
        assertEquals(0, straight.actionAnimationId)
        assertEquals(R.string.MJCS_action_liveness_front, straight.actionMessageId)

        // Calibration events carry no engine action and no animation, only a message.
        val up = ActionEvent.Factory.factoryCalibration(CalibrationEvent.UP)
        assertNull(up.actionEvent)
        assertEquals(0, up.actionAnimationId)
        assertEquals(R.string.MJCS_action_liveness_calibrate_up, up.actionMessageId)
    }
}
