package com.wellenix.mjcs.liveness

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.wellenix.idfb.liveness.Logger
import com.wellenix.idfb.liveness.models.ActionResultState
import com.wellenix.idfb.liveness.models.AggregatedResult
import com.wellenix.idfb.liveness.models.Configuration
import com.wellenix.mjcs.MJCS
import com.wellenix.mjcs.MJCSActivity
import com.wellenix.mjcs.R
import com.wellenix.mjcs.scanner.ScannerError
import device.ImageCamera
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The offline liveness job as IDScanPluginLivenessActivity runs it (MJCS.init, then the fragment
 * added into a container of an MJCSActivity), on the image camera.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineLivenessFragmentTest {
    /**
     * Listener callbacks go in events; the main thread's uncaught exceptions go in crashes.
     */
    private val events = mutableListOf<String>()
    private val crashes = mutableListOf<Throwable>()
    private var mainHandler: Thread.UncaughtExceptionHandler? = null

    @After
    fun restoreMainHandler() = Thread.currentThread().setUncaughtExceptionHandler(mainHandler)

    @Test
    fun livenessRunsToTheFirstActionAndStopsAtItsHapticFeedback() {
        // the engine's log file (named by a hidden string) goes under target/, not the working directory
        Logger.file = File("target", Logger.file.name)
        // Installed before the activity is built, because opening the camera reads this image's
        // size.
        ImageCamera.install(face())
        // the main thread's uncaught exceptions (the coroutines' crashes) are kept, not printed
        mainHandler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val activity = Robolectric.buildActivity(MJCSActivity::class.java).setup().get()
        // Called after setup, on the activity, in the same order the plugin activity uses.
        MJCS.init(activity)
        val fragment = OfflineLivenessFragment(object : OfflineLivenessFragment.LivenessListener {
            override fun onCancelled() { events += "cancelled" }
            override fun onError(livenessError: ScannerError) { events += "error ${livenessError.code}" }
            override fun onNewImage(bitmap: Bitmap) { events += "image" }
            override fun onActionEventAudit(audit: ActionResultState) { events += "audit" }
            override fun onAggregatedResult(result: AggregatedResult) { events += "result" }
        }, Configuration())
        // Adding the fragment only queues the commit, which the idle below runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        shadowOf(Looper.getMainLooper()).idle()

        // the intro is bound; the engine initialises off the main thread and enables Start
        val start = button(fragment.requireView(), activity.getString(R.string.MJCS_liveness_start))
        // If Start never enables, runUntil just returns and the click below acts on a disabled
        // button.
        runUntil { start.isEnabled }
        start.performClick()
        // the first frame goes to the RenderScript pipeline on a worker; its crash comes back here
        runUntil { crashes.size == 2 }
        save(activity, "liveness-screen.png")

        // the engine asked for its first action (TiltStraight): shown, then its haptic feedback asks for
        // the vibrator by a hidden name (Q.a(8017)), gets null and the cast throws
        assertEquals(activity.getString(R.string.MJCS_action_liveness_front),
            fragment.requireView().findViewById<TextView>(R.id.livenessInstructionsActionTitle).text.toString())
        // The order is fixed: the vibrate crash comes first, then the frame's.
        assertTrue(crashes[0] is NullPointerException)
        assertEquals("vibrate", crashes[0].stackTrace[0].methodName)
        // the frame stops at the rotation script: Robolectric runs no ScriptC
        assertTrue(crashes[1] is UnsupportedOperationException)
        assertTrue(crashes[1].stackTrace.any { it.className.endsWith("ScriptC_rotate") })
        // so the engine gets no frame and the listener hears nothing
        assertEquals(emptyList<String>(), events)
    }

    /**
     * Each round advances the main looper 100 ms and sleeps 20 ms of real time so workers can post
     * back. After 100 rounds (10 s looper time) it returns without failing.
     */
    private fun runUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * single() throws unless exactly one view shows this text.
     */
    private fun button(root: View, text: String): View =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    /** A light face-sized oval in front of a dark wall. */
    private fun face(): Bitmap {
        // A 640x480 image, which becomes the camera's only preview size.
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(60, 60, 70))
        canvas.drawOval(220f, 100f, 420f, 380f, Paint().apply { color = Color.rgb(220, 180, 150) })
        return bitmap
    }

    /**
     * Writes to target/, which must already exist.
     */
    private fun save(activity: MJCSActivity, name: String) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        FileOutputStream(File("target", name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
