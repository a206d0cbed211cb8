/*
 * Adapts ChipUtils' device NFC location callback to a coroutine; onResult resumes the waiting
 * continuation with the location, and a second call throws.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.utils.ChipUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeviceLocationCallback(private val continuation: Continuation<DeviceNFCLocation>) : ChipUtils.DeviceNFCLocationResultCallback {
    override fun onResult(deviceNFCLocation: DeviceNFCLocation) {
        continuation.resume(deviceNFCLocation)
    }
}
