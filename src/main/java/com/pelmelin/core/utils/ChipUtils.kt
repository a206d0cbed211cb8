/*
 * Works out where the NFC antenna sits on the phone, where the chip sits in a document, and
 * whether the document has a chip at all. It asks the nl.galtatia NFCLocationManager and maps each
 * answer onto this package's own enums. Each of the three public getters first checks by
 * reflection that a class can be loaded. It then needs a non-null context and session, plus
 * document info for the two document queries. If any of these is missing, the getter logs a
 * warning and reports a fixed default instead. Both paths deliver their result through a
 * single-method callback, so callers handle them the same way; the fallback is delivered before
 * the getter returns.
 */
package com.pelmelin.core.utils

import android.content.Context
import android.os.Build
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfclocation.DocNFCLocation
import nl.galtatia.nfclocation.NFCLocationManager
import strings.Q

object ChipUtils {

    private val TAG: String? = null

    init {
        Q.a(ChipUtils::class.java, 1573)
    }

    /**
     * The library's default document chip location, converted once when the object initialises;
     * getDocumentNFCLocation reports it whenever a prerequisite is missing.
     */
    val defaultDocumentNFCLocation = NFCLocationManager.DEFAULT_DOCUMENT_CHIP_LOCATION.convertDocNFCLocation()
    /**
     * Fallback for getNFCChipSupport, also returned by convertNFCChipSupport when neither the
     * library answer nor the document check settles the question.
     */
    val defaultNFCChipSupport = NFCChipSupport.UNKNOWN
    /**
     * Fallback for getDeviceNFCLocation, and the result of convertDeviceNFCLocation for any
     * library value it does not list.
     */
    val defaultDeviceNFCLocation = DeviceNFCLocation.BACK_TOP_MIDDLE

    /**
     * Maps each of the thirteen listed library values to the enum constant of the same name. Any
     * other value collapses to the default, so FRONT_TOP_LEFT stays FRONT_TOP_LEFT but an unlisted
     * value becomes BACK_TOP_MIDDLE.
     */
    private fun nl.galtatia.nfclocation.DeviceNFCLocation.convertDeviceNFCLocation(): DeviceNFCLocation {
        return when (this) {
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_TOP_LEFT -> DeviceNFCLocation.BACK_TOP_LEFT
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_TOP_MIDDLE -> DeviceNFCLocation.BACK_TOP_MIDDLE
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_TOP_RIGHT -> DeviceNFCLocation.BACK_TOP_RIGHT
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT -> DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_ABOVE_MIDDLE -> DeviceNFCLocation.BACK_ABOVE_MIDDLE
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_MIDDLE_LEFT -> DeviceNFCLocation.BACK_MIDDLE_LEFT
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_MIDDLE -> DeviceNFCLocation.BACK_MIDDLE
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_MIDDLE_RIGHT -> DeviceNFCLocation.BACK_MIDDLE_RIGHT
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_BOTTOM_LEFT -> DeviceNFCLocation.BACK_BOTTOM_LEFT
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_BOTTOM_MIDDLE -> DeviceNFCLocation.BACK_BOTTOM_MIDDLE
            nl.galtatia.nfclocation.DeviceNFCLocation.BACK_BOTTOM_RIGHT -> DeviceNFCLocation.BACK_BOTTOM_RIGHT
            nl.galtatia.nfclocation.DeviceNFCLocation.FRONT_TOP_LEFT -> DeviceNFCLocation.FRONT_TOP_LEFT
            else -> defaultDeviceNFCLocation
        }
    }

    /**
     * The when has no else, so it compiles only while these five branches cover every
     * DocNFCLocation; a new library value needs a branch here. ID_CARD and EDL are given more
     * specific names on this side.
     */
    private fun DocNFCLocation.convertDocNFCLocation(): DocumentNFCLocation {
        return when (this) {
            DocNFCLocation.PASSPORT_FRONT_MIDDLE -> DocumentNFCLocation.PASSPORT_FRONT_MIDDLE
            DocNFCLocation.PASSPORT_FRONT_LOW -> DocumentNFCLocation.PASSPORT_FRONT_LOW
            DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE -> DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE
            DocNFCLocation.ID_CARD -> DocumentNFCLocation.IDENTITY_CARD_MIDDLE
            DocNFCLocation.EDL -> DocumentNFCLocation.EU_DRIVING_LICENCE_MIDDLE
        }
    }

    /**
     * The three definite library answers map one to one. Any other answer is refined with the
     * document's own code and issuing country, which is why documentInfo must be passed in.
     */
    private fun nl.galtatia.mrtd.model.NFCChipSupport.convertNFCChipSupport(documentInfo: DocumentInfo): NFCChipSupport {
        return when (this) {
            nl.galtatia.mrtd.model.NFCChipSupport.SUPPORTED -> NFCChipSupport.SUPPORTED
            nl.galtatia.mrtd.model.NFCChipSupport.UNSUPPORTED -> NFCChipSupport.UNSUPPORTED
            nl.galtatia.mrtd.model.NFCChipSupport.NO_NFC_CHIP -> NFCChipSupport.NO_NFC_CHIP
            else -> {
                val documentCode = documentInfo.documentCode
                val issuingCountry = documentInfo.issuingCountry

                // A fixed code-and-country pair, or any document code starting with a fixed
                // prefix, is reported as NO_NFC_CHIP rather than the default.
                if ((documentCode == Q.a(25786) && issuingCountry == Q.a(25787)) ||
                    (documentCode.startsWith(Q.a(25788)))
                ) {
                    NFCChipSupport.NO_NFC_CHIP
                } else {
                    defaultNFCChipSupport
                }
            }
        }
    }

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda.
     */
    fun interface DeviceNFCLocationResultCallback {
        fun onResult(deviceNFCLocation: DeviceNFCLocation)
    }

    fun getDeviceNFCLocation(context: Context?, readIDSession: ReadIDSession?, deviceNFCLocationResultCallback: DeviceNFCLocationResultCallback) {
        // A null result from the name lookup means the location library is treated as unavailable,
        // and the default is reported.
        val isNFCLocationManagerAvailable = ReflectionUtils.getClassByName(Q.a(25800), false) != null
        if (isNFCLocationManagerAvailable && context != null && readIDSession != null) {
            val nfcLocationManager = NFCLocationManager(context, readIDSession)
            // Manufacturer and model identify the phone; each reported library location is
            // converted before it reaches the caller's callback.
            nfcLocationManager.getDeviceNFCLocation(Build.MANUFACTURER, Build.MODEL) {
                deviceNFCLocationResultCallback.onResult(it.convertDeviceNFCLocation())
            }
        } else {
            // Only the first missing prerequisite is logged: library absence is checked before a
            // null context, and the last branch covers a null session. LogUtils.w prints only when
            // debugging is enabled.
            if (!isNFCLocationManagerAvailable) {
                LogUtils.w(Q.a(25801), Q.a(25802) + defaultDeviceNFCLocation + Q.a(25803))
            } else if (context == null) {
                LogUtils.w(Q.a(25801), Q.a(25802) + defaultDeviceNFCLocation + Q.a(25804))
            } else {
                LogUtils.w(Q.a(25801), Q.a(25802) + defaultDeviceNFCLocation + Q.a(25805))
            }

            // The fallback is delivered synchronously, before the method returns.
            deviceNFCLocationResultCallback.onResult(defaultDeviceNFCLocation)
        }

    }

    /**
     * Declared as a fun interface so callers can pass a lambda for the document location.
     */
    fun interface DocumentNFCLocationResultCallback {
        fun onResult(documentNFCLocation: DocumentNFCLocation)
    }

    /**
     * Uses the same guard-then-fallback shape as getDeviceNFCLocation, but it also needs
     * documentInfo. The query is chosen by whether the document carries a driving-licence version.
     */
    fun getDocumentNFCLocation(
        context: Context?,
        readIDSession: ReadIDSession?,
        documentInfo: DocumentInfo?,
        documentNFCLocationResultCallback: DocumentNFCLocationResultCallback,
    ) {
        val isNFCLocationManagerAvailable = ReflectionUtils.getClassByName(Q.a(25807), false) != null
        if (isNFCLocationManagerAvailable && context != null && readIDSession != null && documentInfo != null) {
            val nfcLocationManager = NFCLocationManager(context, readIDSession)
            // A non-null edlVersion selects the query keyed on code, country and version; every
            // other document is identified by code, country, date of birth and date of expiry.
            if (documentInfo.edlVersion != null) {
                nfcLocationManager.getDocNFCLocation(
                    documentInfo.documentCode,
                    documentInfo.issuingCountry,
                    documentInfo.edlVersion,
                ) {
                    documentNFCLocationResultCallback.onResult(it.convertDocNFCLocation())
                }
            } else {
                val nfcLocationManager = NFCLocationManager(context, readIDSession)
                nfcLocationManager.getDocNFCLocation(
                    documentInfo.documentCode,
                    documentInfo.issuingCountry,
                    documentInfo.dateOfBirth,
                    documentInfo.dateOfExpiry,
                ) {
                    documentNFCLocationResultCallback.onResult(it.convertDocNFCLocation())
                }
            }
        } else {
            // Missing prerequisites are reported in order: library, context, session, and finally
            // document info as the only remaining case.
            if (!isNFCLocationManagerAvailable) {
                LogUtils.w(Q.a(25808), Q.a(25809) + defaultDocumentNFCLocation + Q.a(25810))
            } else if (context == null) {
                LogUtils.w(Q.a(25808), Q.a(25809) + defaultDocumentNFCLocation + Q.a(25811))
            } else if (readIDSession == null) {
                LogUtils.w(Q.a(25808), Q.a(25809) + defaultDocumentNFCLocation + Q.a(25812))
            } else {
                LogUtils.w(Q.a(25808), Q.a(25809) + defaultDocumentNFCLocation + Q.a(25813))
            }

            // The fallback location is reported synchronously, as in getDeviceNFCLocation.
            documentNFCLocationResultCallback.onResult(defaultDocumentNFCLocation)
        }
    }

    fun interface ResultCallback {
        fun onResult(nfcChipSupport: NFCChipSupport)
    }

    /**
     * Has the same structure as getDocumentNFCLocation, but asks whether the document has a usable
     * chip instead of where the chip is.
     */
    fun getNFCChipSupport(
        context: Context?,
        readIDSession: ReadIDSession?,
        documentInfo: DocumentInfo?,
        resultCallback: ResultCallback,
    ) {
        val isNFCLocationManagerAvailable = ReflectionUtils.getClassByName(Q.a(25815), false) != null
        if (isNFCLocationManagerAvailable && context != null && readIDSession != null && documentInfo != null) {
            val nfcLocationManager = NFCLocationManager(context, readIDSession)
            if (documentInfo.edlVersion != null) {
                nfcLocationManager.getDocNFCChipSupport(
                    documentInfo.documentCode,
                    documentInfo.issuingCountry,
                    documentInfo.edlVersion,
                ) {
                    // Passing documentInfo lets the conversion turn an indefinite library answer
                    // into NO_NFC_CHIP for the document codes it checks.
                    resultCallback.onResult(it.convertNFCChipSupport(documentInfo))
                }
            } else {
                nfcLocationManager.getDocNFCChipSupport(
                    documentInfo.documentCode,
                    documentInfo.issuingCountry,
                    documentInfo.dateOfBirth,
                    documentInfo.dateOfExpiry,
                ) {
                    resultCallback.onResult(it.convertNFCChipSupport(documentInfo))
                }
            }
        } else {
            // This fallback skips the document-based refinement, because documentInfo may itself
            // be the missing input.
            val defaultValue = defaultNFCChipSupport
            if (!isNFCLocationManagerAvailable) {
                LogUtils.w(Q.a(25816), Q.a(25817) + defaultValue + Q.a(25818))
            } else if (context == null) {
                LogUtils.w(Q.a(25816), Q.a(25817) + defaultValue + Q.a(25819))
            } else if (readIDSession == null) {
                LogUtils.w(Q.a(25816), Q.a(25817) + defaultValue + Q.a(25820))
            } else {
                LogUtils.w(Q.a(25816), Q.a(25817) + defaultValue + Q.a(25821))
            }

            resultCallback.onResult(defaultValue)
        }
    }
}
