/*
 * Gathers capture statistics for a document step, such as timings, counts of rejected frames,
 * camera settings and memory use, and turns them into simple metadata entries tagged with the
 * current step. Callers feed it through the increment and timing methods while frames are
 * processed, then read getMetadata. reset clears counters and timers and takes fresh memory and
 * battery baselines for the next run. Start times are latched by a flag so repeated start calls
 * keep the earliest timestamp, while end calls store elapsed seconds as a Float. When step is
 * Liveness, getMetadata returns an empty list.
 */
package com.wellenix.mjcs.metadata

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.renvovo.idscan.bento.enterprice.Metadata
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.metadata.JourneyMetadata
import io.fotoapparat.hardware.metering.RectF
import io.fotoapparat.parameter.camera.CameraParameters
import kotlin.math.abs
import strings.Q

class MjcsMetadata(
    private val context: Context
) : JourneyMetadata {

    /**
     * Reported by its enum name as the capture method entry.
     */
    enum class CaptureType {
        SMART_CAPTURE,
        MANUAL_CAPTURE
    }

    /**
     * Baselines taken in reset; usage values are absolute differences from them.
     */
    private var startingMemory = 0L
    private var startingBatteryLevel = 0f
    private var blurryFrameCount = 0
    private var glareFrameCount = 0
    private var lowResFrameCount = 0
    private var documentBoundaryFrameCount = 0
    private var smartCaptureFrameCount = 0

    /**
     * The flag below stops setIdesProcessingStartTime from moving the start while a measurement is
     * open; setIdesProcessingTime and resetIdesProcessingTime reopen it.
     */
    private var idesProcessingStartTime = 0L
    private var idesProcessingSet: Boolean = false
    private var idesProcessingEndTime = 0f

    private var smartCaptureStartTime = 0L
    private var smartCaptureEndTime = 0f
    /**
     * Unlike the IDES flag, this one is cleared only by reset, so the smart capture start stays
     * fixed for the whole run.
     */
    private var smartCaptureSet: Boolean = false

    private var isManualCaptureToggleEnabled = false

    var cameraParameters: CameraParameters? = null
    var focusArea: RectF? = null

    var captureType = CaptureType.SMART_CAPTURE

    override var step: Action = Action.FrontSide

    fun setSmartCaptureTime() {
        // Example: a start 1500 ms earlier stores 1.5; a later call overwrites it with a longer
        // time from the same start.
        smartCaptureEndTime = (System.currentTimeMillis() - smartCaptureStartTime) / 1000f
    }

    fun setIdesProcessingTime() {
        idesProcessingEndTime = (System.currentTimeMillis() - idesProcessingStartTime) / 1000f
        idesProcessingSet = false
    }

    fun setSmartCaptureStartTime() {
        // Only the first call after reset records the time.
        if (!smartCaptureSet) {
            smartCaptureStartTime = System.currentTimeMillis()
            smartCaptureSet = true
        }
    }

    fun setIdesProcessingStartTime() {
        if (!idesProcessingSet) {
            idesProcessingStartTime = System.currentTimeMillis()
            idesProcessingSet = true
        }
    }

    /**
     * Drops an open measurement without storing an end time, so the next start call records a new
     * timestamp.
     */
    fun resetIdesProcessingTime() {
        idesProcessingSet = false
    }

    fun setManualCaptureToggleEnabled(isEnabled: Boolean) {
        isManualCaptureToggleEnabled = isEnabled
    }

    fun incrementBlurryFrame() {
        blurryFrameCount ++
    }

    fun incrementGlareFrame() {
        glareFrameCount ++
    }

    fun incrementLowResFrame() {
        lowResFrameCount ++
    }

    fun incrementDocumentBoundary() {
        documentBoundaryFrameCount ++
    }

    fun incrementSmartCaptureFrameCount() {
        smartCaptureFrameCount ++
    }

    override fun getMetadata(): List<Metadata> {
        return mutableListOf<Metadata>().apply {
            if (step != Action.Liveness) {
                // for liveness metadata the values are stored inside of another model that implements JourneyMetadata
                if (smartCaptureEndTime != 0f) {
                    add(getStepMetada(KEY_SMART_CAPTURE_TIME, String.format(Q.a(36540), smartCaptureEndTime)))
                }

                if (idesProcessingEndTime != 0f) {
                    add(getStepMetada(KEY_IDES_PROCESS_TIME, String.format(Q.a(36540), idesProcessingEndTime)))
                }

                if (blurryFrameCount != 0) {
                    add(getStepMetada(KEY_BLURRY_FRAME_COUNT, blurryFrameCount.toString()))
                }

                if (glareFrameCount != 0) {
                    add(getStepMetada(KEY_GLARY_FRAME_COUNT, glareFrameCount.toString()))
                }

                if (lowResFrameCount != 0) {
                    add(getStepMetada(KEY_LOW_RES_FRAME_COUNT, lowResFrameCount.toString()))
                }

                if (smartCaptureFrameCount != 0) {
                    add(getStepMetada(KEY_SMART_CAPTURE_FRAME_COUNT, smartCaptureFrameCount.toString()))
                }

                val manualCaptureToggle = if (isManualCaptureToggleEnabled) ENABLED else DISABLED
                add(getStepMetada(KEY_MANUAL_CAPTURE_TOGGLE, manualCaptureToggle))

                // Megabytes gained or lost since the baseline taken in reset.
                val currentMemoryUsage = getCurrentMemoryUsage().toString()
                add(getStepMetada(KEY_JOURNEY_MEMORY_USAGE, currentMemoryUsage))

                val captureMethod = captureType.toString()
                add(getStepMetada(KEY_CAPTURE_METHOD, captureMethod))

                // Camera entries appear only once cameraParameters has been set; the auto exposure
                // entry carries a fixed string rather than a camera value.
                cameraParameters?.let {
                    val resolution = it.previewResolution.toString()
                    add(getStepMetada(KEY_VIDEO_FRAME_RESOLUTION, resolution))

                    val sensorSensitivity = it.sensorSensitivity.toString()
                    add(getStepMetada(KEY_CAMERA_ISO, sensorSensitivity))

                    add(getStepMetada(KEY_CAMERA_AUTO_EXPOSURE, Q.a(36555)))

                    val maxCaptureResolution = it.pictureResolution.toString()
                    add(getStepMetada(KEY_CAMERA_MAX_RESOLUTION, maxCaptureResolution))
                }

                focusArea?.let {
                    // Writes the focus rectangle as one string with top, left, bottom and right in
                    // that order, each preceded by a fixed label.
                    val resolution = Q.a(36557) + it.top + Q.a(36558) + it.left + Q.a(36559) + it.bottom + Q.a(36560) + it.right
                    add(getStepMetada(KEY_CAMERA_FOCUS_AREA, resolution))
                }
            }
        }
    }

    fun reset() {
        startingMemory = 0L
        startingBatteryLevel = 0f
        blurryFrameCount = 0
        glareFrameCount = 0
        lowResFrameCount = 0
        documentBoundaryFrameCount = 0
        smartCaptureFrameCount = 0

        smartCaptureEndTime = 0f
        smartCaptureStartTime = 0L
        smartCaptureSet = false

        idesProcessingEndTime = 0f
        idesProcessingSet = false
        idesProcessingStartTime = 0L

        // Baselines are read after clearing, so the next report measures from this point.
        startingMemory = getCurrentMemory()
        startingBatteryLevel = getBatteryLevel()
    }

    private fun getCurrentMemoryUsage(): Long {
        // abs makes a drop in usage report as a positive number too.
        return abs(getCurrentMemory() - startingMemory)
    }

    private fun getBatteryUsage(): Float {
         return abs(startingBatteryLevel - getBatteryLevel())
    }

    private fun getStepMetada(name: String, value: String): Metadata {
        return Metadata(
            name,
            value,
            step,
            Metadata.Type.SIMPLE
        )
    }

    private fun getBatteryLevel(): Float {
        // Registering a null receiver returns the last sticky broadcast for the filter without
        // subscribing; a null result yields 0.
        val batteryStatus: Intent? = IntentFilter(Q.a(36536)).let { ifilter ->
            context.registerReceiver(null, ifilter)
        }

        val batteryCapacity: Float = batteryStatus?.let { intent ->
            val level: Int = intent.getIntExtra(Q.a(36537), 0)
            val scale: Int = intent.getIntExtra(Q.a(36538), 0)

            // Example: level 45 of scale 50 gives 90.0.
            level / scale.toFloat() * 100.0f
        } ?: 0.0f

        return batteryCapacity
    }

    private fun getCurrentMemory(): Long {
        val mi = Runtime.getRuntime()
        // Heap limit minus free heap, converted to megabytes.
        return bytesToMegaBytes(mi.maxMemory() - mi.freeMemory())
    }

    /**
     * Decimal megabytes with truncation: 2,500,000 bytes gives 2.
     */
    private fun bytesToMegaBytes(bytes: Long): Long = bytes / 1000L / 1000L
}
