/*
 * Looks up a device NFC location, a document NFC location or chip support for an NFCOnlyFlow, and
 * delivers each answer through its own callback interface. Every public method first runs
 * sanityChecks, which can throw before any callback fires. It then picks a ReadIDSession in one of
 * three ways: the flow's own session if set, a fresh local ReadIDSession when the flow is not
 * client-server, or otherwise a new session requested from ReadIDSessionRepository. The chosen
 * session goes to ChipUtils, which produces the answer. If the remote session request fails, the
 * matching ChipUtils default is reported through the same callback instead of an error.
 */
package com.pelmelin.nfc.utils

import android.content.Context

import com.pelmelin.core.repositories.ReadIDSessionRepository
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.isClientServerSession
import com.pelmelin.nfc.flows.NFCOnlyFlow

import java.io.IOException

import kotlin.jvm.JvmStatic

import nl.galtatia.mrtd.model.ReadIDSession

import strings.StringDecoder

/**
 * Holds no state: each call builds its own repository or session, so calls share nothing.
 */
object NFCInfoProvider {

    /**
     * Reports whether a decoded assets folder lists a file with a second decoded name. A null
     * listing and an IOException from AssetManager.list both count as absent instead of
     * propagating.
     */
    private fun existsMetadataFileInAssets(context: Context): Boolean {
        try {
            val assetFileNames = context.assets.list(StringDecoder.decode(37088))
            if (assetFileNames != null) {
                for (fileName in assetFileNames) {
                    if (fileName == StringDecoder.decode(37089)) {
                        return true
                    }
                }
                return false
            }
            return false
        } catch (e: IOException) {
            return false
        }
    }

    @JvmStatic
    fun getDeviceNFCLocation(
        context: Context,
        nfcOnlyFlow: NFCOnlyFlow,
        deviceNFCLocationResultCallback: DeviceNFCLocationResultCallback
    ) {
        LogUtils.i(StringDecoder.decode(37093), StringDecoder.decode(37094))
        // false skips the documentInfo requirement, because this path never passes documentInfo to
        // ChipUtils.
        sanityChecks(context, nfcOnlyFlow, false)
        if (nfcOnlyFlow.readIDSession != null) {
            ChipUtils.getDeviceNFCLocation(context, nfcOnlyFlow.readIDSession) { deviceNFCLocation ->
                deviceNFCLocationResultCallback.onResult(deviceNFCLocation)
            }
        } else if (!nfcOnlyFlow.isClientServerSession()) {
            // On the local path a default-constructed session is enough; it is not stored back on
            // the flow, so every call makes a new one.
            val readIDSession = ReadIDSession()
            ChipUtils.getDeviceNFCLocation(context, readIDSession) { deviceNFCLocation ->
                deviceNFCLocationResultCallback.onResult(deviceNFCLocation)
            }
        } else {
            // On the client-server path the answer only arrives once the success or failure lambda
            // runs.
            val readIDSessionRepository = ReadIDSessionRepository()
            readIDSessionRepository.getNewReadIDSession(
                context, nfcOnlyFlow,
                { readIDSession ->
                    ChipUtils.getDeviceNFCLocation(context, readIDSession) { deviceNFCLocation ->
                        deviceNFCLocationResultCallback.onResult(deviceNFCLocation)
                    }
                },
                { e ->
                    val defaultDeviceNFCLocation = ChipUtils.defaultDeviceNFCLocation
                    // If e.message is null, string concatenation inserts the text "null".
                    LogUtils.w(StringDecoder.decode(37106), StringDecoder.decode(37104) + defaultDeviceNFCLocation + StringDecoder.decode(37105) + e.message)
                    // A failure still yields a result, so the callback alone cannot tell the
                    // default apart from a real lookup.
                    deviceNFCLocationResultCallback.onResult(defaultDeviceNFCLocation)
                }
            )
        }
    }

    @JvmStatic
    fun getDocumentNFCLocation(
        context: Context,
        nfcOnlyFlow: NFCOnlyFlow,
        documentNFCLocationResultCallback: DocumentNFCLocationResultCallback
    ) {
        LogUtils.i(StringDecoder.decode(37110), StringDecoder.decode(37111))
        // true, because documentInfo is passed to ChipUtils on every branch below.
        sanityChecks(context, nfcOnlyFlow, true)
        if (nfcOnlyFlow.readIDSession != null) {
            ChipUtils.getDocumentNFCLocation(context, nfcOnlyFlow.readIDSession, nfcOnlyFlow.documentInfo) { documentNFCLocation ->
                documentNFCLocationResultCallback.onResult(documentNFCLocation)
            }
        } else if (!nfcOnlyFlow.isClientServerSession()) {
            ChipUtils.getDocumentNFCLocation(context, ReadIDSession(), nfcOnlyFlow.documentInfo) { documentNFCLocation ->
                documentNFCLocationResultCallback.onResult(documentNFCLocation)
            }
        } else {
            val readIDSessionRepository = ReadIDSessionRepository()
            readIDSessionRepository.getNewReadIDSession(
                context, nfcOnlyFlow,
                { readIDSession ->
                    ChipUtils.getDocumentNFCLocation(context, readIDSession, nfcOnlyFlow.documentInfo) { documentNFCLocation ->
                        documentNFCLocationResultCallback.onResult(documentNFCLocation)
                    }
                },
                { e ->
                    val defaultDocumentNFCLocation = ChipUtils.defaultDocumentNFCLocation
                    LogUtils.w(StringDecoder.decode(37124), StringDecoder.decode(37122) + defaultDocumentNFCLocation + StringDecoder.decode(37123) + e.message)
                    documentNFCLocationResultCallback.onResult(defaultDocumentNFCLocation)
                }
            )
        }
    }

    @JvmStatic
    fun getNFCChipSupport(
        context: Context,
        nfcOnlyFlow: NFCOnlyFlow,
        resultCallback: ResultCallback
    ) {
        LogUtils.i(StringDecoder.decode(37128), StringDecoder.decode(37129))
        sanityChecks(context, nfcOnlyFlow, true)
        if (nfcOnlyFlow.readIDSession != null) {
            ChipUtils.getNFCChipSupport(context, nfcOnlyFlow.readIDSession, nfcOnlyFlow.documentInfo) { nfcChipSupport ->
                resultCallback.onResult(nfcChipSupport)
            }
        } else if (!nfcOnlyFlow.isClientServerSession()) {
            ChipUtils.getNFCChipSupport(context, ReadIDSession(), nfcOnlyFlow.documentInfo) { nfcChipSupport ->
                resultCallback.onResult(nfcChipSupport)
            }
        } else {
            val readIDSessionRepository = ReadIDSessionRepository()
            readIDSessionRepository.getNewReadIDSession(
                context, nfcOnlyFlow,
                { readIDSession ->
                    ChipUtils.getNFCChipSupport(context, readIDSession, nfcOnlyFlow.documentInfo) { nfcChipSupport ->
                        resultCallback.onResult(nfcChipSupport)
                    }
                },
                { e ->
                    val defaultNFCChipSupport = ChipUtils.defaultNFCChipSupport
                    LogUtils.w(StringDecoder.decode(37142), StringDecoder.decode(37140) + defaultNFCChipSupport + StringDecoder.decode(37141) + e.message)
                    resultCallback.onResult(defaultNFCChipSupport)
                }
            )
        }
    }

    /**
     * Checks run in a fixed order. A missing documentInfo fails first when it is required. A
     * client-server flow then needs a class found by reflection. A flow that is not client-server
     * needs the assets metadata file. That second kind of flow with the class also present only
     * gets a warning.
     */
    private fun sanityChecks(context: Context, nfcOnlyFlow: NFCOnlyFlow, checkDocumentInfo: Boolean) {
        if (checkDocumentInfo && nfcOnlyFlow.documentInfo == null) {
            throw IllegalArgumentException(StringDecoder.decode(37143))
        }
        val clientServerSession = nfcOnlyFlow.isClientServerSession()
        val classPresent = ReflectionUtils.getClassByName(StringDecoder.decode(37144), false) != null
        if (clientServerSession && !classPresent) {
            throw IllegalArgumentException(StringDecoder.decode(37145))
        }
        if (!clientServerSession && !existsMetadataFileInAssets(context)) {
            throw IllegalArgumentException(StringDecoder.decode(37146))
        }
        if (!clientServerSession && classPresent) {
            LogUtils.w(StringDecoder.decode(37147), StringDecoder.decode(37148))
        }
    }

    /**
     * Each interface carries the result type of one public method; ResultCallback belongs to
     * getNFCChipSupport.
     */
    interface DeviceNFCLocationResultCallback {
        fun onResult(deviceNFCLocation: DeviceNFCLocation)
    }

    interface DocumentNFCLocationResultCallback {
        fun onResult(documentNFCLocation: DocumentNFCLocation)
    }

    interface ResultCallback {
        fun onResult(nfcChipSupport: NFCChipSupport)
    }
}
