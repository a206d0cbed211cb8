package com.pelmelin.nfc.animations

import com.pelmelin.core.animations.TouchPointLocation
import com.pelmelin.core.results.DocumentNFCLocation

/**
 * Touch point on the document, seen from the front, over its chip: in the middle, or lower down
 * for a chip low in the passport cover.
 */
internal class DocumentTouchPointLocation(private val documentNFCLocation: DocumentNFCLocation) : TouchPointLocation {
    /**
     * Horizontally centred for every chip location.
     */
    override fun getOffsetXPercentage(): Float = 0f

    /**
     * 0.15f applies only to PASSPORT_FRONT_LOW. Every other location gets no vertical offset.
     */
    override fun getOffsetYPercentage(): Float =
        if (documentNFCLocation == DocumentNFCLocation.PASSPORT_FRONT_LOW) 0.15f else 0f
}
