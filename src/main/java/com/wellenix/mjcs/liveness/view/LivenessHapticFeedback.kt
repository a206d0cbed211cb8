/*
 * Turns three kinds of liveness feedback into vibrations. ERROR passes three values to
 * VibrationConfig, while ACTION_CHANGE and POSE_CHANGE pass a single value. The pulses run in a
 * coroutine on Dispatchers.Default, so the caller returns at once and is not held up by the pauses
 * between repetitions.
 */
package com.wellenix.mjcs.liveness.view

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import strings.Q

object LivenessHapticFeedback {

    fun triggerHapticResponse(context: Context, type: Type) {
        when (type) {
            Type.ERROR -> vibrate(context, VibrationConfig(250, 3, 250))
            Type.ACTION_CHANGE -> vibrate(context, VibrationConfig(500))
            Type.POSE_CHANGE -> vibrate(context, VibrationConfig(250))
        }
    }

    private fun vibrate(context: Context, vibrationConfig: VibrationConfig) {
        // The system service is cast to a non-null Vibrator, so if the lookup returns nothing this
        // line throws before any coroutine starts.
        val vibrator = context.getSystemService(Q.a(8017)) as Vibrator
        // Each call starts a new scope that is not tied to any lifecycle, so calls made close
        // together can overlap.
        CoroutineScope(Dispatchers.Default).launch {
            for (i in 0 until vibrationConfig.repetition) {
                // VibrationEffect needs API 26 or later, and older devices fall back to
                // vibrate(long).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(vibrationConfig.duration, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(vibrationConfig.duration)
                }
                // Pause between repetitions.
                delay(vibrationConfig.sleep)
            }
        }
    }

    enum class Type {
        ERROR, ACTION_CHANGE, POSE_CHANGE
    }
}
