package com.wellenix.mjcs.scanner

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.widget.Button
import com.wellenix.cameracontroller.Constants
import com.wellenix.mjcs.DocumentScannerEventListener
import com.wellenix.mjcs.MJCS
import com.wellenix.mjcs.MjcsEventService
import com.wellenix.mjcs.R
import com.wellenix.mjcs.performer.SmartCaptureImage
import com.wellenix.mjcs.util.ScannerType
import device.ImageCamera
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import strings.StringDecoder

/**
 * The scanner started as IDScanPluginScannerActivity starts it, on the image camera, with its
 * listener registered on the bound MjcsEventService.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds a SmartCaptureImage, a selfie Bitmap, or a "cancelled"/"failed" string with its code.
     */
    private val events = mutableListOf<Any>()

    /**
     * The extras IDScanPluginScannerActivity gives; a [custom] scanner type goes with type 7.
     */
    private fun start(scannerType: Int, custom: ScannerType? = null): ActivityController<DocumentScannerActivity> {
        // Installed before the activity starts, since opening the camera reads this image.
        ImageCamera.install(document())
        // the user has granted the permission the scanner checks (its name is a token)
        shadowOf(app).grantPermissions(StringDecoder.decode(1350))
        // Loads the options asset that the logo check in the first test depends on.
        MJCS.init(app)
        // The activity binds to the service, so it gets this instance and reports to the listener
        // set below.
        val service = Robolectric.buildService(MjcsEventService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MjcsEventService::class.java), service.onBind(null))
        service.documentScannerEventListener = object : DocumentScannerEventListener {
            override fun onProcessingCompleted(image: SmartCaptureImage) { events += image }
            override fun onProcessingCancelled(scannerError: ScannerError) { events += "cancelled ${scannerError.code}" }
            override fun onProcessingFailed(scannerError: ScannerError) { events += "failed ${scannerError.code}" }
            override fun onSelfieCompleted(bitmap: Bitmap) { events += bitmap }
        }
        // Help, camera switch and alert dialog are all off, so nothing covers the camera view.
        val intent = Intent(app, DocumentScannerActivity::class.java)
            .putExtra(DocumentScannerActivity.EXTRA_SCANNER_TYPE, scannerType)
            .putExtra(DocumentScannerActivity.EXTRA_CAMERA_TRIGGER, 15000)
            .putExtra(DocumentScannerActivity.EXTRA_CAMERA_HELP_IS_VISIBLE, false)
            .putExtra(DocumentScannerActivity.EXTRA_CAMERA_SWITCH_IS_VISIBLE, false)
            .putExtra(DocumentScannerActivity.EXTRA_ALERT_DIALOG, false)
            .putExtra(DocumentScannerActivity.EXTRA_ALERT_DIALOG_SHOW_TIME, StringDecoder.decode(22320))
            .putExtra(DocumentScannerActivity.EXTRA_SCANNER_CUSTOM, custom)
        // setup() runs create, start and resume; in the template test, the rejection is thrown out
        // of here.
        return Robolectric.buildActivity(DocumentScannerActivity::class.java, intent).setup()
    }

    /**
     * Advances the main looper in 100 ms steps until any event arrives. That is at most 50 steps
     * for 5000 ms, and on timeout it returns without failing.
     */
    private fun runUntilEvent(maxMs: Long = 5000) {
        var waited = 0L
        while (events.isEmpty() && waited < maxMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            waited += 100
        }
    }

    /**
     * The scanner types' templates are hidden names ("s1362", "s1365") that the camera library's
     * template keys (other hidden names) don't hold, so the camera builder rejects them.
     */
    @Test
    fun pluginStartsStopAtTheCameraTemplateKey() {
        // Both built-in types fail the same way, with the same message.
        for (type in listOf(DocumentScannerActivity.SCANNER_TYPE_STANDARD, DocumentScannerActivity.SCANNER_TYPE_SELFIE)) {
            val stop = assertThrows(IllegalArgumentException::class.java) { start(type) }
            assertEquals(StringDecoder.decode(27553), stop.message)
        }
        // MJCS.init loaded the options asset: the logo is off there (on by default)
        assertFalse(MJCS.configuration.mjcsLogoShow)
    }

    /** The standard (front) and selfie presets, with a template key the camera library has. */
    private fun front() = ScannerType.Factory.getFrontScanner(R.string.MJCS_scanning_message)
        .apply { template = Constants.DEFAULT_TEMPLATE_KEYS_LIST[0] }

    /**
     * Same template key as front(), so the camera builder accepts it.
     */
    private fun selfie() = ScannerType.Factory.getSelfieScanner(R.string.MJCS_journey_action_selfie)
        .apply { template = Constants.DEFAULT_TEMPLATE_KEYS_LIST[0] }

    @Test
    fun documentScanReachesItsListenerThroughTheService() {
        // The custom type carries the preset through EXTRA_SCANNER_CUSTOM.
        screenshot(start(DocumentScannerActivity.SCANNER_TYPE_CUSTOM, front()), "document-scanner.png")
        runUntilEvent()
        val image = events.single() as SmartCaptureImage
        // The light card in the middle of the frame counts as present and without quality issues.
        assertTrue(image.hasNoQualityIssues && image.isDocumentPresent)
        // the frame turned upright: 640x480 becomes 480x640
        assertEquals(480, image.image.width)
    }

    @Test
    fun selfieCapturedOnTheButtonReachesItsListener() {
        val controller = start(DocumentScannerActivity.SCANNER_TYPE_CUSTOM, selfie())
        // 300 ms lets the preview start and deliver frames (one per 100 ms) before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        screenshot(controller, "selfie-scanner.png")
        controller.get().findViewById<Button>(R.id.captureButton).performClick()
        runUntilEvent()
        // The selfie keeps the picture's 640 width, while the scanned document frame is turned
        // upright.
        assertEquals(640, (events.single() as Bitmap).width)
    }

    @Test
    fun backOnTheCameraReportsProcessingCancelled() {
        val controller = start(DocumentScannerActivity.SCANNER_TYPE_CUSTOM, front())
        // Back is pressed before any frame produces a result, so the only event is the cancel,
        // with code 6.
        controller.get().onBackPressed()
        runUntilEvent()
        assertEquals(listOf("cancelled 6"), events)
    }

    /** A light card with lines of print on a dark table, filling the middle of the picture. */
    private fun document(): Bitmap {
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(40, 40, 45))
        canvas.drawRect(120f, 90f, 520f, 390f, Paint().apply { color = Color.rgb(205, 200, 190) })
        val ink = Paint().apply { color = Color.rgb(30, 30, 60) }
        // Six ink lines, 15 px high and 40 px apart, each 20 px shorter than the last. The first
        // spans x 150–420 and the last 150–320.
        for (line in 0 until 6) canvas.drawRect(150f, 130f + line * 40, 420f - line * 20, 145f + line * 40, ink)
        return bitmap
    }

    private fun screenshot(controller: ActivityController<DocumentScannerActivity>, name: String) {
        // Lets layout and the first frames happen before the window is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val decor = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        FileOutputStream(File(System.getProperty("host.out", "target"), name)).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
