/*
 * Callbacks for document scanning; implementers must handle onProcessingCompleted, while the
 * cancel, failure and selfie callbacks default to doing nothing.
 */
package com.wellenix.mjcs

import android.graphics.Bitmap
import com.wellenix.mjcs.performer.SmartCaptureImage
import com.wellenix.mjcs.scanner.ScannerError

interface DocumentScannerEventListener {

    fun onProcessingCompleted(image: SmartCaptureImage)

    fun onProcessingCancelled(scannerError: ScannerError) {}

    fun onProcessingFailed(scannerError: ScannerError) {}

    fun onSelfieCompleted(bitmap: Bitmap) {}

}
