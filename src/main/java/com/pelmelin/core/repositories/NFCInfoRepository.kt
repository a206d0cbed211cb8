/*
 * Wraps ChipUtils' callback-based lookups of chip support, document chip location and device NFC
 * location in suspending functions. Each suspend function hands ChipUtils a callback holding its
 * continuation and suspends until that callback fires. If the callback never fires, the caller
 * stays suspended. getAllInfo runs the three lookups one after another and bundles their results
 * in NFCInfo.
 */
package com.pelmelin.core.repositories

import android.content.Context

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.NfcUtils

import nl.galtatia.mrtd.model.ReadIDSession

import kotlin.coroutines.suspendCoroutine

internal class NFCInfoRepository(private val context: Context) {

    class NFCInfo(
        val nfcChipSupport: NFCChipSupport,
        val documentNFCLocation: DocumentNFCLocation,
        val deviceNFCLocation: DeviceNFCLocation
    )

    suspend fun getAllInfo(readIDSession: ReadIDSession, documentInfo: DocumentInfo) : NFCInfo {
        /**
         * Arguments are evaluated in order, so the three lookups run sequentially and the total
         * wait is the sum of all three.
         */
        return NFCInfo(
            getChipSupport(readIDSession, documentInfo),
            getDocumentNFCLocation(readIDSession, documentInfo),
            getDeviceNFCLocation(readIDSession)
        )
    }

    suspend fun getChipSupport(readIDSession: ReadIDSession?, documentInfo: DocumentInfo?) : NFCChipSupport {
        // The nullable session and document are passed to ChipUtils unchanged.
        return suspendCoroutine { continuation ->
            ChipUtils.getNFCChipSupport(context, readIDSession, documentInfo, ChipSupportCallback(continuation))
        }
    }

    suspend fun getDeviceNFCLocation(readIDSession: ReadIDSession?) : DeviceNFCLocation {
        return suspendCoroutine { continuation ->
            ChipUtils.getDeviceNFCLocation(context, readIDSession, DeviceLocationCallback(continuation))
        }
    }

    suspend fun getDocumentNFCLocation(readIDSession: ReadIDSession?, documentInfo: DocumentInfo?) : DocumentNFCLocation {
        return suspendCoroutine { continuation ->
            ChipUtils.getDocumentNFCLocation(context, readIDSession, documentInfo, DocumentLocationCallback(continuation))
        }
    }

    /**
     * Unlike the other checks, this one needs no session and does not suspend.
     */
    fun hasNfcAdapter() : Boolean {
        return NfcUtils.isNfcSupported(context)
    }

    fun preloadDeviceNFCLocation(readIDSession: ReadIDSession) {
        // The result is not needed here; the lookup is only started early.
        ChipUtils.getDeviceNFCLocation(context, readIDSession) {}
    }
}
