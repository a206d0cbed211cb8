package com.pelmelin.nfc.results

import android.graphics.Bitmap
import com.pelmelin.core.results.BaseResult
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * The result of a chip read: the session with the chip's data, and the face and signature images
 * decoded from it (null when absent or not read).
 */
class NFCResult(
    val readIDSession: ReadIDSession?,
    val faceImage: Bitmap?,
    val signatureImage: Bitmap?
) : BaseResult()
