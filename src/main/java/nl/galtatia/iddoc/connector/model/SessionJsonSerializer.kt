/*
 * Converts a ReadIDSession and the records nested in it (NFC, chip, OCR, VIZ captures and images,
 * device, library and API data) into a tree of org.json objects and arrays. readIdSessionToJson is
 * the entry point. It calls one converter per session field, and those converters call further
 * converters for nested records. Each converter returns null for a null input and otherwise builds
 * a new JSONObject or JSONArray through the JsonHelper put functions, using keys obtained from
 * decode. A ChipReadOptions argument reaches only the two OCR converters, where it can suppress
 * MRZ output, and a ConnectorConfiguration reaches only the MRTD configuration block. The object
 * keeps no state between calls, so converters can be called in any order.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Log

import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.model.JsonHelper.isEmptyArray
import nl.galtatia.iddoc.connector.model.JsonHelper.isEmptyObject
import nl.galtatia.iddoc.connector.model.JsonHelper.putArray
import nl.galtatia.iddoc.connector.model.JsonHelper.putArrayIfNotEmpty
import nl.galtatia.iddoc.connector.model.JsonHelper.putAsString
import nl.galtatia.iddoc.connector.model.JsonHelper.putBoolean
import nl.galtatia.iddoc.connector.model.JsonHelper.putInt
import nl.galtatia.iddoc.connector.model.JsonHelper.putLong
import nl.galtatia.iddoc.connector.model.JsonHelper.putObject
import nl.galtatia.iddoc.connector.model.JsonHelper.putObjectIfNotEmpty
import nl.galtatia.iddoc.connector.model.JsonHelper.putString
import nl.galtatia.iddoc.connector.model.JsonHelper.toJsonArray
import nl.galtatia.mrtd.model.API
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.Chip
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ExceptionLogItem
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.MRTDConfigurationPreferences
import nl.galtatia.mrtd.model.NFC
import nl.galtatia.mrtd.model.NFCAttempt
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts
import nl.galtatia.mrtd.model.NFCPerformanceMetric
import nl.galtatia.mrtd.model.NFCPerformanceMetrics
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.OCRConfiguration
import nl.galtatia.mrtd.model.OCRSession
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.mrtd.model.VIZ
import nl.galtatia.mrtd.model.VIZCapture
import nl.galtatia.mrtd.model.VIZCaptureRequest
import nl.galtatia.mrtd.model.VIZCaptureResult
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VIZQRCodeSession
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata

import strings.StringDecoder.decode

import org.json.JSONArray
import org.json.JSONObject

object SessionJsonSerializer {

    /**
     * A null list gives null, but an empty list gives an empty JSONArray; nfcToJson passes the
     * result to putArrayIfNotEmpty. Each attempt becomes one object with three entries, written
     * with JSONObject.put directly rather than through the JsonHelper functions.
     */
    private fun attemptsToJson(nfcAttempts: List<NFCAttempt>?): JSONArray? {
        if (nfcAttempts == null) {
            return null
        }

        val result = JSONArray()
        for (nfcAttempt in nfcAttempts) {
            val entry = JSONObject()
            // The priority is stored as its toString text, not as a nested value.
            entry.put(decode(19805), nfcAttempt.accessControlPriority.toString())
            entry.put(decode(19807), nfcAttempt.extendedLengthEnabled)
            // The timestamp is converted with toLong so that the JSON entry holds a long number.
            entry.put(decode(19809), nfcAttempt.timestamp.toLong())
            result.put(entry)
        }
        return result
    }

    /**
     * Each field of the NFC record maps to one key. The nested performance metrics, status code
     * counts and attempts are built by the converters below, and some are handed to the IfNotEmpty
     * helpers while others go through the plain put functions.
     */
    fun nfcToJson(nfc: NFC?): JSONObject? {
        if (nfc == null) {
            return null
        }

        val result = JSONObject()
        putLong(result, decode(19865), nfc.findTime)
        // performanceMetricsToJson returns null only when the metrics record itself is null.
        putObjectIfNotEmpty(result, decode(19866), performanceMetricsToJson(nfc.nfcPerformanceMetrics))
        putBoolean(result, decode(19867), nfc.nfcTypeA)
        putBoolean(result, decode(19868), nfc.nfcTypeB)
        putLong(result, decode(19869), nfc.readTime)
        // Tag lost and tag found timestamps go through putArrayIfNotEmpty, while the tag
        // technology list below goes through putArray.
        putArrayIfNotEmpty(result, decode(19870), toJsonArray(nfc.tagLostTimestamps))
        putArrayIfNotEmpty(result, decode(19871), toJsonArray(nfc.tagFoundTimestamps))
        putArray(result, decode(19872), toJsonArray(nfc.tagTechnology))
        putBoolean(result, decode(19873), nfc.isExtendedLengthFallbackTriggered)
        // statusCodeCountsToJson can return null even for a non-null record, namely when every one
        // of its four lists yields an empty array.
        putObjectIfNotEmpty(result, decode(19874), statusCodeCountsToJson(nfc.nfcCommunicationStatusCodeCounts))
        putArrayIfNotEmpty(result, decode(19875), attemptsToJson(nfc.attempts))
        return result
    }

    /**
     * Four phases are serialized: access control, document, LDS buffering and verification. Each
     * uses performanceMetricToJson and is written with putObject, whether or not that phase's
     * metric is null.
     */
    fun performanceMetricsToJson(nfcPerformanceMetrics: NFCPerformanceMetrics?): JSONObject? {
        if (nfcPerformanceMetrics == null) {
            return null
        }

        val result = JSONObject()
        putObject(result, decode(19889), performanceMetricToJson(nfcPerformanceMetrics.accessControl))
        putObject(result, decode(19890), performanceMetricToJson(nfcPerformanceMetrics.document))
        putObject(result, decode(19891), performanceMetricToJson(nfcPerformanceMetrics.ldsBuffering))
        putObject(result, decode(19892), performanceMetricToJson(nfcPerformanceMetrics.verification))
        return result
    }

    /**
     * Six numeric counters and sizes are written with putInt and the reader status with putString,
     * all taken directly from the metric.
     */
    fun performanceMetricToJson(nfcPerformanceMetric: NFCPerformanceMetric?): JSONObject? {
        if (nfcPerformanceMetric == null) {
            return null
        }

        val result = JSONObject()
        putInt(result, decode(19882), nfcPerformanceMetric.apduEventCount)
        putInt(result, decode(19883), nfcPerformanceMetric.bytesReceived)
        putInt(result, decode(19884), nfcPerformanceMetric.bytesSent)
        putInt(result, decode(19885), nfcPerformanceMetric.duration)
        putInt(result, decode(19886), nfcPerformanceMetric.maxCommandAPDUSize)
        putInt(result, decode(19887), nfcPerformanceMetric.maxResponseAPDUSize)
        putString(result, decode(19888), nfcPerformanceMetric.readerStatus)
        return result
    }

    /**
     * Converts the per-phase lists of status code counts. All four lists are converted before any
     * object is built, so the emptiness check below can consider every phase at once.
     */
    fun statusCodeCountsToJson(nfcCommunicationStatusCodeCounts: NFCCommunicationStatusCodeCounts?): JSONObject? {
        if (nfcCommunicationStatusCodeCounts == null) {
            return null
        }

        val accessControlJson = statusCodeCountListToJson(nfcCommunicationStatusCodeCounts.accessControl)
        val ldsBufferingJson = statusCodeCountListToJson(nfcCommunicationStatusCodeCounts.ldsBuffering)
        val verificationJson = statusCodeCountListToJson(nfcCommunicationStatusCodeCounts.verification)
        val documentJson = statusCodeCountListToJson(nfcCommunicationStatusCodeCounts.document)

        // If isEmptyArray reports all four converted lists empty, null is returned instead of an
        // object, so a counts record holding nothing adds nothing for the caller.
        if (isEmptyArray(accessControlJson) && isEmptyArray(ldsBufferingJson) &&
                isEmptyArray(verificationJson) && isEmptyArray(documentJson)) {
            return null
        }

        val result = JSONObject()
        putArrayIfNotEmpty(result, decode(19878), accessControlJson)
        putArrayIfNotEmpty(result, decode(19879), ldsBufferingJson)
        putArrayIfNotEmpty(result, decode(19880), verificationJson)
        putArrayIfNotEmpty(result, decode(19881), documentJson)
        return result
    }

    /**
     * A null or empty collection gives null. Entries whose JSON isEmptyObject reports empty are
     * left out. For example, a collection of two counts, each with a count and a status code,
     * gives an array of two objects.
     */
    fun statusCodeCountListToJson(counts: Collection<NFCCommunicationStatusCodeCount>?): JSONArray? {
        if (counts == null || counts.isEmpty()) {
            return null
        }
        val result = JSONArray()
        for (count in counts) {
            val json = statusCodeCountToJson(count)
            // Empty entries are filtered here, so the array holds only objects with content.
            if (!isEmptyObject(json)) {
                result.put(json)
            }
        }
        // If filtering removed every entry, null is returned instead of an empty array. This keeps
        // the callers' isEmptyArray checks and putArrayIfNotEmpty calls consistent.
        return if (result.length() != 0) result else null
    }

    /**
     * Two entries are written: the integer count and the status code string.
     */
    fun statusCodeCountToJson(nfcCommunicationStatusCodeCount: NFCCommunicationStatusCodeCount?): JSONObject? {
        if (nfcCommunicationStatusCodeCount == null) {
            return null
        }

        val result = JSONObject()
        putInt(result, decode(19876), nfcCommunicationStatusCodeCount.count)
        putString(result, decode(19877), nfcCommunicationStatusCodeCount.statusCode)
        return result
    }

    /**
     * Unlike attemptsToJson, an empty list here gives null rather than an empty array. Each item
     * becomes an object with level, category, message, stack trace and timestamp.
     */
    fun exceptionLogItemsToJson(exceptionLogItems: List<ExceptionLogItem>?): JSONArray? {
        if (exceptionLogItems == null || exceptionLogItems.isEmpty()) {
            return null
        }

        val result = JSONArray()
        for (exceptionLogItem in exceptionLogItems) {
            val entry = JSONObject()
            putString(entry, decode(19814), exceptionLogItem.level)
            putString(entry, decode(19815), exceptionLogItem.category)
            putString(entry, decode(19816), exceptionLogItem.message)
            putString(entry, decode(19817), exceptionLogItem.stackTrace)
            putLong(entry, decode(19818), exceptionLogItem.timestamp)
            result.put(entry)
        }
        return result
    }

    /**
     * Null is returned both for a null record and for one whose six fields are all null, so an
     * unset metadata record is not serialized as an empty object.
     */
    fun documentMetadataToJson(documentMetadata: DocumentMetadata?): JSONObject? {
        if (documentMetadata == null ||
                (documentMetadata.accessControlLimitation == null &&
                        documentMetadata.extendedLengthAPDUFallbackSupport == null &&
                        documentMetadata.nfcReadLocation == null &&
                        documentMetadata.nfcChipSupport == null &&
                        documentMetadata.creationTimestamp == null &&
                        documentMetadata.source == null)) {
            return null
        }

        val result = JSONObject()
        putBoolean(result, decode(19833), documentMetadata.extendedLengthAPDUFallbackSupport)
        // Enum fields are written through enumName, which yields the constant's name, or null for
        // a null enum.
        putString(result, decode(19834), enumName(documentMetadata.accessControlLimitation))
        putString(result, decode(19835), enumName(documentMetadata.nfcReadLocation))
        putString(result, decode(19836), enumName(documentMetadata.nfcChipSupport))
        putString(result, decode(19837), enumName(documentMetadata.source))
        putLong(result, decode(19838), documentMetadata.creationTimestamp)
        return result
    }

    /**
     * Writes diligence, focus and scale modes, and the default-criterion flag, then the allowed
     * sizes as strings from dimensionToString. For example, a 1280 by 720 dimension becomes
     * "1280", the decoded separator, then "720".
     */
    fun ocrConfigurationToJson(ocrConfiguration: OCRConfiguration?): JSONObject? {
        if (ocrConfiguration == null) {
            return null
        }

        val result = JSONObject()
        putInt(result, decode(19893), ocrConfiguration.diligence)
        putString(result, decode(19894), ocrConfiguration.focusMode)
        putString(result, decode(19895), ocrConfiguration.scaleMode)
        putBoolean(result, decode(19896), ocrConfiguration.defaultCorrectnessCriterionUsed)
        val allowedSizes = ocrConfiguration.allowedSizes
        // The allowed sizes key is written only when the list is non-null. An empty list produces
        // an empty array, and null dimensions inside the list are skipped.
        if (allowedSizes != null) putArray(result, decode(19897), JSONArray().also {
            for (dimension in allowedSizes) {
                if (dimension != null) {
                    it.put(dimensionToString(dimension))
                }
            }
        })
        return result
    }

    /**
     * Uses name rather than toString, so the declared constant identifier is written even if an
     * enum overrides toString. The safe call gives null for a null value.
     */
    private fun <E : Enum<E>?> enumName(enumValue: E?) = enumValue?.name

    /**
     * Serializes the given session and wraps the result in an outer JSON object.
     *
     * @param readIDSession the session to serialize
     * @return the wrapping JSON object
     */
    fun readIdSessionToJson(readIDSession: ReadIDSession, clientConfiguration: ChipReadOptions?, connectorConfiguration: ConnectorConfiguration?): JSONObject {
        // The client configuration is passed only to the OCR session and VIZ images converters,
        // and the connector configuration only to libToJson. Each nested converter may return null
        // for its field.
        val result = JSONObject()
        putString(result, decode(19901), readIDSession.clientId)
        putString(result, decode(19902), readIDSession.deviceId)
        putString(result, decode(19903), readIDSession.instanceId)
        putString(result, decode(19904), readIDSession.sessionId)
        putString(result, decode(19905), readIDSession.opaqueId)
        // nfcSessionToJson serializes only ChipSession instances and gives null for any other
        // NFCSession.
        putObject(result, decode(19906), nfcSessionToJson(readIDSession.nfcSession))
        putObject(result, decode(19907), ocrSessionToJson(readIDSession.ocrSession, clientConfiguration))
        putObject(result, decode(19908), appToJson(readIDSession.app))
        putObject(result, decode(19909), chipToJson(readIDSession.chip))
        putObject(result, decode(19910), deviceInfoToJson(readIDSession.deviceInfo))
        putObject(result, decode(19911), libToJson(readIDSession.lib, connectorConfiguration))
        putObject(result, decode(19912), nfcToJson(readIDSession.nfc))
        putArray(result, decode(19913), exceptionLogItemsToJson(readIDSession.exceptions))
        putObject(result, decode(19914), documentMetadataToJson(readIDSession.documentMetadata))
        putObject(result, decode(19915), vizToJson(readIDSession.viz))
        putObject(result, decode(19916), vizImagesToJson(readIDSession.vizImages, clientConfiguration))
        // apiToJson returns an object for any non-null API record, even an empty one, so
        // putObjectIfNotEmpty is what decides whether the API key appears.
        putObjectIfNotEmpty(result, decode(19917), apiToJson(readIDSession.api))
        // The session object is nested under a single key in a new outer object. Callers therefore
        // receive the wrapper, not the session object itself.
        return JSONObject().put(decode(19918), result)
    }

    /**
     * The !is check also rejects null, since null is not an instance of ChipSession. The smart
     * cast then lets ChipSession.writeJson fill the new object in place.
     */
    fun nfcSessionToJson(nfcSession: NFCSession?): JSONObject? {
        if (nfcSession !is ChipSession) {
            return null
        }

        val result = JSONObject()
        nfcSession.writeJson(result)
        return result
    }

    /**
     * Copies seven device properties, including the extended length APDU support flag and the
     * maximum transceive length.
     */
    fun deviceInfoToJson(deviceInfo: DeviceInfo?): JSONObject? {
        if (deviceInfo == null) {
            return null
        }

        val result = JSONObject()
        putString(result, decode(19826), deviceInfo.brand)
        putBoolean(result, decode(19827), deviceInfo.extendedLengthApduSupported)
        putString(result, decode(19828), deviceInfo.manufacturer)
        putInt(result, decode(19829), deviceInfo.maxTransceiveLength)
        putString(result, decode(19830), deviceInfo.model)
        putString(result, decode(19831), deviceInfo.osVersion)
        putString(result, decode(19832), deviceInfo.platform)
        return result
    }

    /**
     * The chip types key is omitted when the list is null. Null entries are skipped, and each type
     * is stored as its toString text.
     */
    fun chipToJson(chip: Chip?): JSONObject? {
        if (chip == null) {
            return null
        }

        val result = JSONObject()
        if (chip.chipTypes != null) putArray(result, decode(19823), JSONArray().also {
            for (type in chip.chipTypes) {
                if (type != null) {
                    it.put(type.toString())
                }
            }
        })
        putBoolean(result, decode(19824), chip.chipRead)
        putBoolean(result, decode(19825), chip.extendedLengthAPDUSupported)
        return result
    }

    /**
     * Writes the app version, customer name and package name.
     */
    fun appToJson(app: App?): JSONObject? {
        if (app == null) {
            return null
        }

        val result = JSONObject()
        putString(result, decode(19819), app.appVersion)
        putString(result, decode(19820), app.customerName)
        putString(result, decode(19821), app.packageName)
        return result
    }

    /**
     * The MRZ text is returned only when the session exists and the client configuration does not
     * forbid it.
     */
    fun ocrSessionToJson(
        ocrSession: OCRSession?,
        clientConfiguration: ChipReadOptions?
    ): JSONObject? {
        if (ocrSession == null) {
            return null
        }
        // A null configuration does not suppress output. Only a present configuration with
        // bacEnabled false does, so readIdSessionToJson(session, null, config) still includes the
        // MRZ.
        if (clientConfiguration != null && !clientConfiguration.bacEnabled) {
            // The OCR data is only included when the client configuration allows it
            return null
        }

        val result = JSONObject()
        putString(result, decode(19898), ocrSession.mrz)
        val mrzType = ocrSession.mrzType
        // The MRZ type is written as toString text and only when present. vizocrSessionToJson
        // writes the same kind of value through enumName instead.
        if (mrzType != null) {
            putString(result, decode(19899), mrzType.toString())
        }
        return result
    }

    /**
     * Collects library version strings and three nested blocks: the OCR configuration, the MRTD
     * configuration, which receives the connector configuration, and the MRTD preferences.
     */
    fun libToJson(lib: Lib?, connectorConfiguration: ConnectorConfiguration?): JSONObject? {
        if (lib == null) {
            return null
        }

        val result = JSONObject()
        putString(result, decode(19839), lib.coreVersion)
        putString(result, decode(19840), lib.mobileCountryCode)
        putString(result, decode(19841), lib.ocrVersion)
        putString(result, decode(19842), lib.nfcVersion)
        putObject(result, decode(19843), ocrConfigurationToJson(lib.ocrConfiguration))
        putString(result, decode(19840), lib.mobileCountryCode)
        putString(result, decode(19841), lib.ocrVersion)
        putString(result, decode(19842), lib.nfcVersion)
        putObject(
            result, decode(19844),
            mrtdConfigurationToJson(lib.mrtdConfiguration, connectorConfiguration)
        )
        putObject(result, decode(19845), mrtdPreferencesToJson(lib.mrtdConfigurationPreferences))
        return result
    }

    /**
     * Null is returned when the preferences are null or when both preferences are null. Otherwise
     * both keys are written through enumName. For example, if only the access control preference
     * is set, the extended length key receives null from enumName.
     */
    fun mrtdPreferencesToJson(mrtdConfigurationPreferences: MRTDConfigurationPreferences?): JSONObject? {
        val extendedLengthAPDUPreference = if (mrtdConfigurationPreferences != null) mrtdConfigurationPreferences.extendedLengthAPDUPreference else null
        val accessControlPreference = if (mrtdConfigurationPreferences != null) mrtdConfigurationPreferences.accessControlPreference else null
        if (mrtdConfigurationPreferences != null &&
                (extendedLengthAPDUPreference != null || accessControlPreference != null)) {
            val mrtdConfigurationPreferencesJson = JSONObject()
            putString(mrtdConfigurationPreferencesJson, decode(19863), enumName(extendedLengthAPDUPreference))
            putString(mrtdConfigurationPreferencesJson, decode(19864), enumName(accessControlPreference))
            return mrtdConfigurationPreferencesJson
        }
        return null
    }

    /**
     * Serializes the MRTD reading configuration and mixes in the connector's HTTP settings when a
     * connector configuration is given. A null MRTD configuration gives null even if a connector
     * configuration is present.
     */
    fun mrtdConfigurationToJson(
        mrtdConfiguration: MRTDConfiguration?,
        connectorConfiguration: ConnectorConfiguration?
    ): JSONObject? {
        if (mrtdConfiguration == null) {
            return null
        }

        val result = JSONObject()
        // The FID key is written only when the list is non-null. Each FID is stored as an Int
        // through toInt.
        if (mrtdConfiguration.allowedFIDs != null) {
            putArray(result, decode(19846), JSONArray().also {
                for (fid in mrtdConfiguration.allowedFIDs) {
                    it.put(fid.toInt())
                }
            })
        }
        putBoolean(result, decode(19847), mrtdConfiguration.aaEnabled)
        putBoolean(result, decode(19848), mrtdConfiguration.bacByDefaultEnabled)
        // The base URL, retry count and wait period appear only when a connector configuration is
        // supplied. Without one, these keys are absent rather than defaulted.
        if (connectorConfiguration != null) {
            putAsString(result, decode(19849), connectorConfiguration.baseURL)
            putInt(result, decode(19850), connectorConfiguration.httpRetries)
            putLong(result, decode(19851), connectorConfiguration.httpWaitPeriod)
        }
        putString(result, decode(19852), mrtdConfiguration.cscaKeyStoreTypeName)
        putBoolean(result, decode(19853), mrtdConfiguration.debugModeEnabled)
        putBoolean(result, decode(19854), mrtdConfiguration.extendedLengthAPDUEnabled)
        putBoolean(result, decode(19855), mrtdConfiguration.dscsEnabled)
        putBoolean(result, decode(19856), mrtdConfiguration.eaccaEnabled)
        val documentType = mrtdConfiguration.documentType
        // The document type is written as toString text, or passed as null when absent.
        putString(result, decode(19857), if (documentType != null) documentType.toString() else null)
        putInt(result, decode(19858), mrtdConfiguration.extendedLengthMaxBufferBlockSize)
        putInt(result, decode(19859), mrtdConfiguration.nfcReaderModePresenceCheckDelay)
        putBoolean(result, decode(19860), mrtdConfiguration.paceEnabled)
        putInt(result, decode(19861), mrtdConfiguration.nfcMinimalIsoDepTimeout)
        // putAsString is used for the access control priority, as for the base URL above, rather
        // than putString.
        putAsString(result, decode(19862), mrtdConfiguration.accessControlPriority)
        return result
    }

    /**
     * Serializes the front, back and custom captures through vizCaptureToJson. Each is written
     * with putObject even when that capture is null.
     */
    fun vizToJson(viz: VIZ?): JSONObject? {
        if (viz == null) {
            return null
        }

        val result = JSONObject()
        putObject(result, decode(19920), vizCaptureToJson(viz.front))
        putObject(result, decode(19921), vizCaptureToJson(viz.back))
        putObject(result, decode(19922), vizCaptureToJson(viz.custom))
        return result
    }

    /**
     * Combines the capture outcome (failure cause, cancellation time, completion enum name) with
     * the nested request and result.
     */
    fun vizCaptureToJson(vizCapture: VIZCapture?): JSONObject? {
        if (vizCapture == null) {
            return null
        }

        val result = JSONObject()
        // Page configurations are copied into the array unchanged. The key is written only when
        // the list is non-null.
        if (vizCapture.allowedPageConfigurations != null) putArray(result, decode(19923), JSONArray().also {
            for (pageConfiguration in vizCapture.allowedPageConfigurations) {
                it.put(pageConfiguration)
            }
        })
        putString(result, decode(19924), vizCapture.failureCause)
        putLong(result, decode(19925), vizCapture.cancelledAfter)
        putString(result, decode(19926), enumName(vizCapture.completion))
        putObject(result, decode(19927), vizCaptureRequestToJson(vizCapture.request))
        putObject(result, decode(19928), vizCaptureResultToJson(vizCapture.result))
        return result
    }

    /**
     * Copies the capture requirements: one description, ten boolean flags, the manual capture
     * delay, and the MRZ validation setting written through putAsString.
     */
    fun vizCaptureRequestToJson(vizCaptureRequest: VIZCaptureRequest?): JSONObject? {
        if (vizCaptureRequest == null) {
            return null
        }

        val result = JSONObject()
        putString(result, decode(19929), vizCaptureRequest.description)
        putBoolean(result, decode(19930), vizCaptureRequest.requireSharpImage)
        putBoolean(result, decode(19931), vizCaptureRequest.requireNoGlareOnDocument)
        putBoolean(result, decode(19932), vizCaptureRequest.requireNoFingerOnDocument)
        putBoolean(result, decode(19933), vizCaptureRequest.requireMRZ)
        putBoolean(result, decode(19934), vizCaptureRequest.requireQRCode)
        putBoolean(result, decode(19935), vizCaptureRequest.requireFaceImage)
        putBoolean(result, decode(19936), vizCaptureRequest.allowLoweringQualityRequirements)
        putBoolean(result, decode(19937), vizCaptureRequest.allowDisregardingMRZRequirement)
        putBoolean(result, decode(19938), vizCaptureRequest.allowDisregardingQRCodeRequirement)
        putBoolean(result, decode(19939), vizCaptureRequest.allowDisregardingFaceImageRequirement)
        putLong(result, decode(19940), vizCaptureRequest.allowManualCaptureAfter)
        putAsString(result, decode(19941), vizCaptureRequest.mrzValidation)
        return result
    }

    /**
     * The result's dimension goes through dimensionToString, which logs an error and yields null
     * when the dimension or one of its sides is missing.
     */
    fun vizCaptureResultToJson(vizCaptureResult: VIZCaptureResult?): JSONObject? {
        if (vizCaptureResult == null) {
            return null
        }

        val result = JSONObject()
        putString(result, decode(19942), vizCaptureResult.pageCaptureConfigurationName)
        putLong(result, decode(19943), vizCaptureResult.documentFirstSeenAfter)
        putLong(result, decode(19944), vizCaptureResult.documentCapturedAfter)
        putInt(result, decode(19945), vizCaptureResult.numberOfFullResAttempts)
        putInt(result, decode(19946), vizCaptureResult.fileSize)
        putString(result, decode(19947), dimensionToString(vizCaptureResult.dimension))
        return result
    }

    /**
     * Each of the three images receives the client configuration, so the MRZ suppression rule also
     * applies to OCR results found in images.
     */
    private fun vizImagesToJson(
        vizImages: VIZImages?,
        clientConfiguration: ChipReadOptions?
    ): JSONObject? {
        if (vizImages == null) {
            return null
        }

        val result = JSONObject()
        putObject(result, decode(19794), vizImageToJson(vizImages.frontVizImage, clientConfiguration))
        putObject(result, decode(19795), vizImageToJson(vizImages.backVizImage, clientConfiguration))
        putObject(result, decode(19796), vizImageToJson(vizImages.customVizImage, clientConfiguration))
        return result
    }

    /**
     * Combines the description, capture mode name, quality criteria, detected features, OCR result
     * and QR code result of one image.
     */
    private fun vizImageToJson(
        vizImage: VIZImage?,
        clientConfiguration: ChipReadOptions?
    ): JSONObject? {
        if (vizImage == null) {
            return null
        }

        val result = JSONObject()
        putString(result, decode(19788), vizImage.description)
        putString(result, decode(19789), enumName(vizImage.captureMode))
        putObject(result, decode(19790), qualityCriteriaToJson(vizImage.qualityCriteria))
        putObject(result, decode(19791), featuresToJson(vizImage.features))
        // vizocrSessionToJson applies the same bacEnabled rule as ocrSessionToJson.
        putObject(result, decode(19792), vizocrSessionToJson(vizImage.vizocrSession, clientConfiguration))
        putObject(result, decode(19793), vizqrCodeSessionToJson(vizImage.vizqrCodeSession))
        return result
    }

    /**
     * Serializes three quality criteria: no finger, no glare and sharp image.
     */
    private fun qualityCriteriaToJson(qualityCriteria: QualityCriteria?): JSONObject? {
        if (qualityCriteria == null) {
            return null
        }

        val result = JSONObject()
        putObject(result, decode(19779), qualityCriterionToJson(qualityCriteria.noFinger))
        putObject(result, decode(19780), qualityCriterionToJson(qualityCriteria.noGlare))
        putObject(result, decode(19781), qualityCriterionToJson(qualityCriteria.sharpImage))
        return result
    }

    /**
     * Writes whether the criterion is required and the name of its result enum.
     */
    private fun qualityCriterionToJson(qualityCriterion: QualityCriterion?): JSONObject? {
        if (qualityCriterion == null) {
            return null
        }

        val result = JSONObject()
        putBoolean(result, decode(19782), qualityCriterion.isRequired)
        putString(result, decode(19783), enumName(qualityCriterion.result))
        return result
    }

    /**
     * Serializes the four detectable features: face image, MRZ, QR code and document.
     */
    private fun featuresToJson(features: Features?): JSONObject? {
        if (features == null) {
            return null
        }

        val result = JSONObject()
        putObject(result, decode(19775), featureToJson(features.faceImage))
        putObject(result, decode(19776), featureToJson(features.mrz))
        putObject(result, decode(19777), featureToJson(features.qrCode))
        putObject(result, decode(19778), featureToJson(features.document))
        return result
    }

    /**
     * Writes the feature's bounding rectangle, its result enum name and whether it is required.
     */
    private fun featureToJson(feature: Feature?): JSONObject? {
        if (feature == null) {
            return null
        }

        val result = JSONObject()
        putObject(result, decode(19772), rectToJson(feature.coordinates))
        putString(result, decode(19773), enumName(feature.result))
        putBoolean(result, decode(19774), feature.isRequired)
        return result
    }

    /**
     * Writes the rectangle's position and size as four integers.
     */
    private fun rectToJson(rect: Rect?): JSONObject? {
        if (rect == null) {
            return null
        }

        val result = JSONObject()
        putInt(result, decode(19784), rect.x)
        putInt(result, decode(19785), rect.y)
        putInt(result, decode(19786), rect.width)
        putInt(result, decode(19787), rect.height)
        return result
    }

    private fun vizocrSessionToJson(
        vizocrSession: VIZOCRSession?,
        clientConfiguration: ChipReadOptions?
    ): JSONObject? {
        if (vizocrSession == null) {
            return null
        }
        // A present configuration with bacEnabled false drops the OCR result of this image. A null
        // configuration keeps it.
        if (clientConfiguration != null && !clientConfiguration.bacEnabled) {
            // The OCR data is only included when the client configuration allows it
            return null
        }

        val result = JSONObject()
        putString(result, decode(19797), vizocrSession.mrz)
        // Here the MRZ type is written through enumName, the constant name, whereas
        // ocrSessionToJson writes its MRZ type through toString.
        putString(result, decode(19798), enumName(vizocrSession.mrzType))
        return result
    }

    /**
     * Writes the QR code text and the name of its type enum.
     */
    private fun vizqrCodeSessionToJson(vizqrCodeSession: VIZQRCodeSession?): JSONObject? {
        if (vizqrCodeSession == null) {
            return null
        }

        val result = JSONObject()
        putString(result, decode(19799), vizqrCodeSession.qrResult)
        putString(result, decode(19800), enumName(vizqrCodeSession.qrCodeType))
        return result
    }

    /**
     * For any non-null API record this returns an object, which may be empty if the metadata adds
     * nothing.
     */
    private fun apiToJson(api: API?): JSONObject? {
        if (api == null) return null

        val result = JSONObject()
        putObjectIfNotEmpty(result, decode(19771), metadataToJson(api.metadata))
        return result
    }

    /**
     * The document info call and the device info call are each added through putObjectIfNotEmpty,
     * so a null call adds nothing here.
     */
    private fun metadataToJson(metadata: Metadata?): JSONObject? {
        if (metadata == null) return null

        val result = JSONObject()
        putObjectIfNotEmpty(result, decode(19803), apiCallToJson(metadata.getGetDocumentInfo()))
        putObjectIfNotEmpty(result, decode(19804), apiCallToJson(metadata.getGetDeviceInfo()))
        return result
    }

    /**
     * Writes the call's duration and whether it timed out.
     */
    private fun apiCallToJson(apiCall: APICall?): JSONObject? {
        if (apiCall == null) return null

        val result = JSONObject()
        putLong(result, decode(19801), apiCall.duration)
        putBoolean(result, decode(19802), apiCall.timeout)
        return result
    }

    fun dimensionToString(dimension: Dimension?): String? {
        // The log tag is decoded once and shared by both error branches.
        val eTag = decode(19810)
        // Three cases are handled. With both sides present, the width, the decoded separator and
        // the height are concatenated, so 640 by 480 gives "640", the separator, then "480". A
        // null dimension logs one message and returns null. A dimension missing a width or height
        // logs a different message and returns null.
        return if (null != dimension && dimension.width != null && dimension.height != null) {
            dimension.width.toString() + decode(19811) + dimension.height.toString()
        } else if (null == dimension) {
            Log.e(eTag, decode(19813))
            null
        } else {
            Log.e(eTag, decode(19812))
            null
        }
    }

}
