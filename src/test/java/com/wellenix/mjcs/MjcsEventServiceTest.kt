package com.wellenix.mjcs

import android.graphics.Bitmap
import com.wellenix.mjcs.performer.SmartCaptureImage
import com.wellenix.mjcs.scanner.ScannerError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MjcsEventServiceTest {
    /**
     * Each callback becomes a string that carries the error code, so one list shows both the order
     * and the kind of deliveries.
     */
    private class Recorder(val heard: MutableList<String>) : DocumentScannerEventListener {
        override fun onProcessingCompleted(image: SmartCaptureImage) { heard += "completed" }
        override fun onProcessingCancelled(scannerError: ScannerError) { heard += "cancelled ${scannerError.code}" }
        override fun onProcessingFailed(scannerError: ScannerError) { heard += "failed ${scannerError.code}" }
        override fun onSelfieCompleted(bitmap: Bitmap) { heard += "selfie" }
    }

    @Test
    fun eventsRaisedWithoutListenerAreReplayedOnceToTheLateListener() {
        val service = Robolectric.buildService(MjcsEventService::class.java).create().get()
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // No listener is set yet, so these four events are kept; storing is on from creation.
        service.registerDocumentScannerEvent(SmartCaptureImage(bitmap, true, emptyList(), true))
        service.registerSelfieEvent(bitmap)
        // The assertion below shows that code 6 arrives as a cancel and code 21 as a failure.
        service.registerDocumentScannerError(ScannerError(6, "cancel"))
        service.registerDocumentScannerError(ScannerError(21, "permission"))

        val first = mutableListOf<String>()
        // Setting the listener replays the kept events once, in the order they were registered.
        service.documentScannerEventListener = Recorder(first)
        assertEquals(listOf("completed", "selfie", "cancelled 6", "failed 21"), first)

        // delivered events left the queue; with storing off, an unheard event is dropped
        val second = mutableListOf<String>()
        // The listener is cleared first, so the error raised below has nobody to hear it.
        service.documentScannerEventListener = null
        service.storeUnconsumedEvents = false
        service.registerDocumentScannerError(ScannerError(2, "general"))
        service.documentScannerEventListener = Recorder(second)
        assertEquals(emptyList<String>(), second)
    }
}
