/*
 * Turns JSON objects from the iddoc connector into the mrtd model objects: document contents, NFC,
 * OCR and visual-inspection sessions, device, app and library details, and consolidated identity
 * data. Each public parse method takes one JSONObject and hands its nested objects to private
 * readers for enums, base64 fields, certificates, rectangles, quality criteria and images, so data
 * flows from one entry point per model type down to small helpers. Most readers map an absent or
 * JSON-null field to null and log an unrecognised enum name before dropping it, but a few let the
 * enum exception reach the caller. Image entries become remote-image objects holding a URL derived
 * from the configuration's base URL, and the mapper keeps no state between calls.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.LinkedList
import java.util.TreeSet
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.model.JsonHelper as DateParser
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ActiveAuthenticationResult
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.CAResult
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.Chip
import nl.galtatia.mrtd.model.ChipType
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.DocumentContentBuilder
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.OCRConfiguration
import nl.galtatia.mrtd.model.OCRSession
import nl.galtatia.mrtd.model.QRCodeType
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VIZQRCodeSession
import nl.galtatia.mrtd.model.VIZSession
import nl.galtatia.mrtd.model.VerificationStatus
import strings.Q
import org.jmrtd.Util
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields, so every result depends only on the JSON passed in and, for image-bearing
 * methods, on the ConnectorConfiguration argument; methods may be called in any order.
 */
object IddocJsonMapper {

	/**
	 * Builds either an ICAO or an EDL document content from one JSON object. Common fields are
	 * applied first, then face and signature images, then the fields specific to the chosen
	 * builder. A missing, JSON-null or unrecognised document type ends in IllegalArgumentException
	 * before anything is read, and malformed image arrays surface as JSONException from
	 * getJSONArray or getJSONObject.
	 */
	fun parseDocumentContent(connectorConfiguration: ConnectorConfiguration, json: JSONObject): DocumentContent {
		val documentType = getNullableString(json, Q.a(20165))
		val endpoint: DocumentContentBuilder<*, out DocumentContent>
		// The explicit null checks keep an absent type out of both branches, so it falls through
		// to the throwing else branch.
		endpoint = when {
			documentType != null && documentType == Q.a(20166) -> ICAODocumentContentBuilder()
			documentType != null && documentType == Q.a(20167) -> EDLDocumentContentBuilder()
			else -> throw IllegalArgumentException(Q.a(20172))
		}
		// Applied to the shared builder type, so these fields are read identically for both
		// document kinds.
		applyCommonFields(endpoint, json)
		val faceImagesKey = Q.a(20168)
		// isNull is true for both a missing key and an explicit JSON null, which keeps
		// getJSONArray from throwing on either; a value that is present but not an array still
		// throws.
		if (!json.isNull(faceImagesKey)) {
			val faceImages = json.getJSONArray(faceImagesKey)
			val size = faceImages.length()
			for (i in 0 until size) {
				val faceImage = faceImages.getJSONObject(i)
				// parseFaceImage yields null when the entry has no usable URL, and that null is
				// handed to the builder as it stands.
				val image = parseFaceImage(connectorConfiguration, faceImage)
				endpoint.withFaceImage(image)
			}
		}
		val signatureImagesKey = Q.a(20170)
		if (!json.isNull(signatureImagesKey)) {
			val signatureImages = json.getJSONArray(signatureImagesKey)
			val size = signatureImages.length()
			for (i in 0 until size) {
				val signatureImage = signatureImages.getJSONObject(i)
				val image = parseSignatureImage(connectorConfiguration, signatureImage)
				endpoint.withSignatureImage(image)
			}
		}
		// The ICAO path adds its fields and builds at the final return, while the EDL path builds
		// inside applyEdlFields and returns its result directly.
		if (endpoint is ICAODocumentContentBuilder) {
			applyIcaoFields(endpoint, json)
		}
		if (endpoint is EDLDocumentContentBuilder) {
			return applyEdlFields(endpoint, json)
		}
		return endpoint.build()
	}

	/**
	 * Reads an NFC session: access control status, document type, feature names and verification
	 * status, each only when its key holds a value; absent parts stay at the NFCSession defaults.
	 */
	fun parseNFCSession(nfcSession: JSONObject): NFCSession {
		val nfcSessionBuilder = NFCSession()
		// access control status
		val accessControlStatus = nfcSession.optJSONObject(Q.a(20267))
		if (accessControlStatus != null) {
			nfcSessionBuilder.accessControlStatus = parseAccessControlStatus(accessControlStatus)
		}
		// document type
		val documentType = getNullableString(nfcSession, Q.a(20268))
		if (documentType != null) {
			// An unknown document type name only prints a stack trace, leaving documentType unset
			// rather than failing the whole session.
			try {
				nfcSessionBuilder.documentType = DocumentType.valueOf(documentType)
			} catch (e: IllegalArgumentException) {
				e.printStackTrace()
			}
		}
		// features
		val features = nfcSession.optJSONArray(Q.a(20269))
		if (features != null) {
			// A HashSet drops repeated feature names and does not keep array order, so
			// ["a","b","a"] yields two entries.
			val set = HashSet<String>()
			val size = features.length()
			for (i in 0 until size) {
				val string = features.getString(i)
				set.add(string)
			}
			nfcSessionBuilder.features = set
		}
		// verification status
		val verificationStatus = nfcSession.optJSONObject(Q.a(20271))
		if (verificationStatus != null) {
			nfcSessionBuilder.verificationStatus = parseVerificationStatus(verificationStatus)
		}
		return nfcSessionBuilder
	}

	/**
	 * Reads up to three optional visual-inspection images; each present entry is parsed with its
	 * own ImageType2, which decides the server path its image URL is built from, and each absent
	 * entry stays null in VIZImages.
	 */
	fun parseVIZImages(connectorConfiguration: ConnectorConfiguration, sessionId: String, vizImages: JSONObject): VIZImages {
		val vizImageFront = vizImages.optJSONObject(Q.a(20186))
        val front = if (vizImageFront != null) parseVIZImage(connectorConfiguration, sessionId, vizImageFront, ImageType2.VIZ_IMAGE_FRONT) else null
        val vizImageBack = vizImages.optJSONObject(Q.a(20187))
        val back = if (vizImageBack != null) parseVIZImage(connectorConfiguration, sessionId, vizImageBack, ImageType2.VIZ_IMAGE_BACK) else null
        val vizImageCustom = vizImages.optJSONObject(Q.a(20188))
        val custom = if (vizImageCustom != null) parseVIZImage(connectorConfiguration, sessionId, vizImageCustom, ImageType2.VIZ_IMAGE_CUSTOM) else null
        return VIZImages(front, back, custom)
	}

	/**
	 * Copies three optional strings; any absent or JSON-null key leaves the matching field null.
	 */
	fun parseApp(jsonApp: JSONObject): App {
		val appBuilder = App()
		appBuilder.appVersion = getNullableString(jsonApp, Q.a(20180))
		appBuilder.customerName = getNullableString(jsonApp, Q.a(20181))
		appBuilder.packageName = getNullableString(jsonApp, Q.a(20182))
		return appBuilder
	}

	/**
	 * Reads the chip types and whether the chip was read. When the type array is absent, chipTypes
	 * is left untouched; when present, it is replaced even if every entry is rejected.
	 */
	fun parseChip(jsonChip: JSONObject): Chip {
		val chipBuilder = Chip()
		val jsonChipTypes = jsonChip.optJSONArray(Q.a(20195))
		if (jsonChipTypes != null) {
			// The TreeSet keeps chip types in enum declaration order and stores each type once,
			// whatever the array order.
			val chipTypes: MutableSet<ChipType> = TreeSet()
			for (i in 0 until jsonChipTypes.length()) {
				try {
					val jsonChipType = jsonChipTypes.optString(i)
					// An entry that is not a known type name, including an empty string, makes
					// valueOf throw; the catch logs it and moves to the next index, so one bad
					// entry never drops the others.
					if (jsonChipType != null) {
						chipTypes.add(ChipType.valueOf(jsonChipType))
					}
				} catch (iae: IllegalArgumentException) {
					Log.e(Q.a(20196), Q.a(20197))
				}
			}
			chipBuilder.chipTypes = chipTypes
		}
		// optBoolean yields false when the key is missing or not a boolean.
		chipBuilder.setChipRead(jsonChip.optBoolean(Q.a(20198)))
		return chipBuilder
	}

	/**
	 * Copies device details; missing booleans default to false and a missing maxTransceiveLength
	 * defaults to 0, which the model cannot tell apart from a real 0.
	 */
	fun parseDeviceInfo(jsonDeviceInfo: JSONObject): DeviceInfo {
		val deviceInfoBuilder = DeviceInfo()
		deviceInfoBuilder.brand = getNullableString(jsonDeviceInfo, Q.a(20252))
		deviceInfoBuilder.setExtendedLengthApduSupported(jsonDeviceInfo.optBoolean(Q.a(20253)))
		deviceInfoBuilder.manufacturer = getNullableString(jsonDeviceInfo, Q.a(20254))
		deviceInfoBuilder.maxTransceiveLength = jsonDeviceInfo.optInt(Q.a(20255))
		deviceInfoBuilder.model = getNullableString(jsonDeviceInfo, Q.a(20256))
		deviceInfoBuilder.setOSVersion(getNullableString(jsonDeviceInfo, Q.a(20257)))
		deviceInfoBuilder.platform = getNullableString(jsonDeviceInfo, Q.a(20258))
		return deviceInfoBuilder
	}

	/**
	 * Returns null for a missing key or a JSON null, otherwise the value's string form through
	 * optString, so a number like 42 comes back as "42".
	 */
	fun getNullableString(jsonObject: JSONObject, key: String): String? {
		return if (jsonObject.isNull(key)) null else jsonObject.optString(key)
	}

	/**
	 * Turns an image reference from the JSON into a URL. A null reference or a malformed result
	 * gives null; otherwise the reference is used as an absolute URL or appended to the string
	 * form of baseUrl, depending on its prefix.
	 */
	fun resolveUrl(baseUrl: URL, imageUrl: String?): URL? {
		if (imageUrl != null) {
			try {
				// A reference with this prefix already carries everything needed and ignores
				// baseUrl.
				return if (imageUrl.startsWith(Q.a(20160))) {
					URL(imageUrl)
				} else if (imageUrl.startsWith(Q.a(20161))) {
					// the base URL already supplies the leading separator
					URL(baseUrl.toString() + imageUrl.substring(1))
				} else {
					// Plain string concatenation with no separator added, so the base URL string
					// must already end where the reference begins.
					URL(baseUrl.toString() + imageUrl)
				}
			} catch (e: MalformedURLException) {
				// Failure is reported only through the printed stack trace; callers see null, the
				// same as for a missing reference.
				e.printStackTrace()
				return null
			}
		}
		return null
	}

	/**
	 * Builds one Feature: presence defaults to false when absent, an incomplete rectangle becomes
	 * null, and an unknown result name is logged and becomes null.
	 */
	private fun parseFeature(jsonFeature: JSONObject): Feature {
		val isPresent = jsonFeature.optBoolean(Q.a(20072))
		val rect = jsonFeature.optJSONObject(Q.a(20073))
		val rectangle = if (rect != null) parseRect(rect) else null
		val jsonResult = getNullableString(jsonFeature, Q.a(20074))
		val result = if (jsonResult != null) parseFeatureResult(jsonResult) else null
		return Feature(isPresent, rectangle, result)
	}

	/**
	 * Builds the verification status from five checks, each with a verdict and a reason code read
	 * from its own key. The certificates go with the CS check, the hash match results with HT, the
	 * active authentication result with AA and the chip authentication result with EACCA. The
	 * helper results are parsed before the status object exists, so a decoding exception in any of
	 * them stops the method before any setter runs.
	 */
	private fun parseVerificationStatus(json: JSONObject): VerificationStatus {
		val certificates = parseCertificates(json)
		val hashMatchResults = parseHashMatchResults(json)
		val aaResult = parseActiveAuthenticationResult(json)
		val caResult = parseCAResult(json)
		val status = VerificationStatus()
		// Certificates are always a list, possibly empty, because parseCertificates never returns
		// null.
		status.setCS(
				parseVerificationVerdict(json, Q.a(20145)),
				parseReasonCode(json, Q.a(20146)),
				certificates
		)
		status.setDS(
				parseVerificationVerdict(json, Q.a(20147)),
				parseReasonCode(json, Q.a(20148))
		)
		// Hash match results may be null when the array is absent, or an empty map when the array
		// is empty.
		status.setHT(
				parseVerificationVerdict(json, Q.a(20149)),
				parseReasonCode(json, Q.a(20150)),
				hashMatchResults
		)
		status.setAA(
				parseVerificationVerdict(json, Q.a(20151)),
				parseReasonCode(json, Q.a(20152)),
				aaResult
		)
        status.setEACCA(
				parseVerificationVerdict(json, Q.a(20153)),
				parseReasonCode(json, Q.a(20154)),
				caResult)
        return status
	}

	/**
	 * Reads optional front and back images; the image URL comes from buildImagePath with the
	 * session id rather than from any URL in the JSON.
	 */
	fun parseVIZSession(connectorConfiguration: ConnectorConfiguration, sessionId: String, vizSession: JSONObject): VIZSession {
		val vizSessionBuilder = VIZSession()
		val vizFront = vizSession.optJSONObject(Q.a(20192))
		if (vizFront != null) {
			vizSessionBuilder.setFrontImage(parseImage(connectorConfiguration, vizFront, ImageType2.VIZ_FRONT, sessionId))
		}
		val vizBack = vizSession.optJSONObject(Q.a(20193))
		if (vizBack != null) {
			vizSessionBuilder.setBackImage(parseImage(connectorConfiguration, vizBack, ImageType2.VIZ_BACK, sessionId))
		}
		return vizSessionBuilder
	}

	/**
	 * Reads OCR output for the MRZ. The result is null unless both the MRZ data and the MRZ type
	 * are present, and the image is optional.
	 */
	fun parseOCRSession(connectorConfiguration: ConnectorConfiguration, sessionId: String, ocrSession: JSONObject): OCRSession? {
		val mrzData = getNullableString(ocrSession, Q.a(20176))
		val mrzType = getNullableString(ocrSession, Q.a(20177))
		// Unlike parseMRZType, this valueOf call is not guarded, so an unknown type name throws
		// IllegalArgumentException out of this method.
		val parsedMRZType = if (mrzType != null) MRZType.valueOf(mrzType) else null
		val mrzImageObject = ocrSession.optJSONObject(Q.a(20178))
		val mrzImage = if (mrzImageObject != null) parseImage(connectorConfiguration, mrzImageObject, ImageType2.MRZ, sessionId) else null
		// The image is parsed before this check, so a missing type or missing data discards it
		// along with the session.
		return if (parsedMRZType != null && mrzData != null) OCRSession.withMRZ(parsedMRZType, mrzData, mrzImage) else null
	}

	/**
	 * Collects identity fields, each described by three keys: the value, its source type and its
	 * source name. A field is contributed only when newConsolidatedValue returns non-null, meaning
	 * all three keys are present and the source type is a known name; otherwise that field is
	 * skipped and the rest continue.
	 */
	fun parseConsolidatedIdentityData(json: JSONObject): ConsolidatedIdentityData {
		val consolidatedIdentityData = ConsolidatedIdentityData()
		val documentCode = parseStringValue(json, Q.a(20200), Q.a(20201), Q.a(20202))
		if (documentCode != null) { consolidatedIdentityData.contributeToDocumentCode(documentCode) }
		val documentNumber = parseStringValue(json, Q.a(20203), Q.a(20204), Q.a(20205))
		if (documentNumber != null) { consolidatedIdentityData.contributeToDocumentNumber(documentNumber) }
		val dateOfExpiry = parseStringValue(json, Q.a(20206), Q.a(20207), Q.a(20208))
		if (dateOfExpiry != null) { consolidatedIdentityData.contributeToDateOfExpiry(dateOfExpiry) }
		val issuingCountry = parseStringValue(json, Q.a(20209), Q.a(20210), Q.a(20211))
		if (issuingCountry != null) { consolidatedIdentityData.contributeToIssuingCountry(issuingCountry) }
		val primaryIdentifier = parseStringValue(json, Q.a(20212), Q.a(20213), Q.a(20214))
		if (primaryIdentifier != null) { consolidatedIdentityData.contributeToPrimaryIdentifier(primaryIdentifier) }
		val secondaryIdentifier = parseStringValue(json, Q.a(20215), Q.a(20216), Q.a(20217))
		if (secondaryIdentifier != null) { consolidatedIdentityData.contributeToSecondaryIdentifier(secondaryIdentifier) }
		val nameOfHolder = parseStringValue(json, Q.a(20218), Q.a(20219), Q.a(20220))
		if (nameOfHolder != null) { consolidatedIdentityData.contributeToNameOfHolder(nameOfHolder) }
		val personalNumber = parseStringValue(json, Q.a(20221), Q.a(20222), Q.a(20223))
		if (personalNumber != null) { consolidatedIdentityData.contributeToPersonalNumber(personalNumber) }
		val placeOfBirth = parseStringValue(json, Q.a(20224), Q.a(20225), Q.a(20226))
		if (placeOfBirth != null) { consolidatedIdentityData.contributeToPlaceOfBirth(placeOfBirth) }
		val dateOfBirth = parseStringValue(json, Q.a(20227), Q.a(20228), Q.a(20229))
		if (dateOfBirth != null) { consolidatedIdentityData.contributeToDateOfBirth(dateOfBirth) }
		// Gender, the four status fields and the string fields differ only in how the value key is
		// read; the source handling is shared.
		val gender = parseGenderValue(json, Q.a(20230), Q.a(20231), Q.a(20232))
		if (gender != null) { consolidatedIdentityData.contributeToGender(gender) }
		val nationality = parseStringValue(json, Q.a(20233), Q.a(20234), Q.a(20235))
		if (nationality != null) { consolidatedIdentityData.contributeToNationality(nationality) }
		// Each status reader turns an unknown enum name into null after logging, which then skips
		// the contribution just as a missing value would.
		val chipVerificationStatus = parseStatusValue(json, Q.a(20236), Q.a(20237), Q.a(20238))
		if (chipVerificationStatus != null) { consolidatedIdentityData.contributeToChipVerification(chipVerificationStatus) }
		val chipCloneDetectionStatus = parseOptionalStatusValue(json, Q.a(20239), Q.a(20240), Q.a(20241))
		if (chipCloneDetectionStatus != null) { consolidatedIdentityData.contributeToChipCloneDetection(chipCloneDetectionStatus) }
		val visualVerificationStatus = parseApprovalStatusValue(json, Q.a(20242), Q.a(20243), Q.a(20244))
		if (visualVerificationStatus != null) { consolidatedIdentityData.contributeToVisualVerification(visualVerificationStatus) }
		val selfieVerificationStatus = parseMandatoryStatusValue(json, Q.a(20245), Q.a(20246), Q.a(20247))
		if (selfieVerificationStatus != null) { consolidatedIdentityData.contributeToSelfieVerificationStatus(selfieVerificationStatus) }
		val selfieVerificationProfile = parseStringValue(json, Q.a(20248), Q.a(20249), Q.a(20250))
		if (selfieVerificationProfile != null) { consolidatedIdentityData.contributeToSelfieVerificationProfile(selfieVerificationProfile) }
		return consolidatedIdentityData
	}

	/**
	 * Returns null after logging when the name is not a known MRZType.
	 */
	private fun parseMRZType(vizOCRSessionMRZType: String): MRZType? {
		var mRZType: MRZType? = null
		try {
			mRZType = MRZType.valueOf(vizOCRSessionMRZType)
		} catch (e: IllegalArgumentException) {
			Log.e(Q.a(20059), Q.a(20058) + vizOCRSessionMRZType)
		}
		return mRZType
	}
	/**
	 * Reads the four rectangle edges with -1 as the marker for a missing or non-numeric edge. If
	 * any edge is marked, the whole rectangle is null.
	 */
	private fun parseRect(jsonRect: JSONObject): Rect? {
		val top = jsonRect.optInt(Q.a(20141), -1)
		val left = jsonRect.optInt(Q.a(20142), -1)
		val bottom = jsonRect.optInt(Q.a(20143), -1)
		val right = jsonRect.optInt(Q.a(20144), -1)
		// For example, top 10, left 0, bottom 50, right -1 gives null, while 0 is accepted as a
		// real edge; an edge genuinely sent as -1 is indistinguishable from a missing one.
		return if (top != -1 && left != -1 && bottom != -1 && right != -1) {
			Rect(top, left, bottom, right)
		} else null
	}
	/**
	 * Returns null after logging when the name is not a known Feature.Result.
	 */
	private fun parseFeatureResult(featureResult: String): Feature.Result? {
		return try {
            Feature.Result.valueOf(featureResult)
        } catch (e: IllegalArgumentException) {
            Log.e(Q.a(20038), Q.a(20037) + featureResult)
            null
        }
	}
	/**
	 * Returns the data group numbers in array order, or an empty list when the key is missing or
	 * JSON null.
	 */
	private fun parseDataGroupNumbers(json: JSONObject): Collection<Int> {
		val dataGroupNumbers: MutableCollection<Int> = LinkedList()
		val dataGroupNumbersKey = Q.a(20065)
		if (!json.isNull(dataGroupNumbersKey)) {
			val jsonDataGroupNumbers = json.getJSONArray(dataGroupNumbersKey)
			for (i in 0 until jsonDataGroupNumbers.length()) {
				// getInt throws JSONException for an element that cannot be read as a number,
				// which ends the whole document parse.
				dataGroupNumbers.add(jsonDataGroupNumbers.getInt(i))
			}
		}
		return dataGroupNumbers
	}
	/**
	 * A missing or JSON-null field gives UNKNOWN. A present value that is not a known ReasonCode
	 * name makes valueOf throw IllegalArgumentException, which is not caught here.
	 */
	private fun parseReasonCode(json: JSONObject, fieldName: String): VerificationStatus.ReasonCode {
		return if (!json.isNull(fieldName)) {
            val s = json.optString(fieldName, VerificationStatus.ReasonCode.UNKNOWN.name)
            VerificationStatus.ReasonCode.valueOf(s)
        } else {
            VerificationStatus.ReasonCode.UNKNOWN
        }
	}
	/**
	 * Maps data group numbers to hash match results. Returns null when the array is missing, JSON
	 * null or not an array, and an empty map when it has no elements.
	 */
	private fun parseHashMatchResults(json: JSONObject): Map<Int, HashMatchResult>? {
		var hashMatchResults: MutableMap<Int, HashMatchResult>? = null
		val hashMatchResultsKey = Q.a(20093)
		val hashMatchResultsArray = getNullableJsonArray(json, hashMatchResultsKey)
		if (hashMatchResultsArray != null) {
			hashMatchResults = HashMap(hashMatchResultsArray.length())
			for (i in 0 until hashMatchResultsArray.length()) {
				val hashMatchResultObject = hashMatchResultsArray.getJSONObject(i)
				// A missing or non-numeric data group number reads as -1.
				val dataGroupNumber = hashMatchResultObject.optInt(Q.a(20094), -1)
				val computedHashBase64 = getNullableString(hashMatchResultObject, Q.a(20096))
				val signedDataBase64 = getNullableString(hashMatchResultObject, Q.a(20097))
				val computedHash = if (computedHashBase64 == null) null else Base64.decode(computedHashBase64, Base64.NO_WRAP)
				val signedData = if (signedDataBase64 == null) null else Base64.decode(signedDataBase64, Base64.NO_WRAP)
				// Only positive numbers are stored, so entries with -1 or 0 are dropped; a
				// repeated number overwrites the earlier entry, so the last one in the array wins.
				if (dataGroupNumber > 0) {
					hashMatchResults[dataGroupNumber] = HashMatchResult(signedData, computedHash)
                }
			}
		}
		return hashMatchResults
	}
	/**
	 * Reads the chip authentication result when its object is present; only the key identifier and
	 * chip nonce are filled, the other three constructor arguments are null.
	 */
	private fun parseCAResult(json: JSONObject): CAResult? {
		var caResult: CAResult? = null
		val caResultObject = json.optJSONObject(Q.a(20090))
		if (caResultObject != null) {
			val keyId = getNullableString(caResultObject, Q.a(20091))
			val keyIdBytes = if (keyId != null) Base64.decode(keyId, Base64.NO_WRAP) else null
			// The base64 key id is decoded and converted to a number with Util.os2i; a missing key
			// id leaves the identifier null.
			val keyIdentifier = if (keyIdBytes != null) Util.os2i(keyIdBytes) else null
			val chipNonce = getNullableString(caResultObject, Q.a(20092))
			caResult = CAResult(keyIdentifier, null, null, chipNonce, null)
		}
		return caResult
	}
	/**
	 * Decodes base64 certificates into Certificate objects through a factory from the Bouncy
	 * Castle provider returned by Util. Always returns a list; it stays empty when the array is
	 * missing.
	 */
	private fun parseCertificates(json: JSONObject): List<Certificate> {
		val certificates: MutableList<Certificate> = LinkedList()
		val certificatesArray = json.optJSONArray(Q.a(20086))
		if (certificatesArray != null) {
			try {
				val certificateFactory = CertificateFactory.getInstance(Q.a(20087), Util.getBouncyCastleProvider())
				for (i in 0 until certificatesArray.length()) {
					val certificateBase64 = certificatesArray.getString(i)
					// An invalid base64 string throws IllegalArgumentException, which the
					// CertificateException handler below does not catch.
					val certificateBytes = Base64.decode(certificateBase64, Base64.DEFAULT)
					val certificateInputStream = ByteArrayInputStream(certificateBytes)
					val certificate = certificateFactory.generateCertificate(certificateInputStream)
					certificates.add(certificate)
				}
			} catch (e: CertificateException) {
				e.printStackTrace()
			}
		}
		return certificates
	}
	/**
	 * Decodes the active authentication signature and challenge when present; each missing part
	 * stays null, and the first constructor argument is always null here.
	 */
	private fun parseActiveAuthenticationResult(json: JSONObject): ActiveAuthenticationResult? {
		var activeAuthenticationResult: ActiveAuthenticationResult? = null
		val aaResult = json.optJSONObject(Q.a(20083))
		if (aaResult != null) {
			val signatureBase64 = getNullableString(aaResult, Q.a(20084))
			val challengeBase64 = getNullableString(aaResult, Q.a(20085))
			val signature = if (signatureBase64 == null) null else Base64.decode(signatureBase64, Base64.NO_WRAP)
			val challenge = if (challengeBase64 == null) null else Base64.decode(challengeBase64, Base64.NO_WRAP)
			activeAuthenticationResult = ActiveAuthenticationResult(null, signature, challenge)
		}
		return activeAuthenticationResult
	}
	/**
	 * Reads up to four optional features, each through parseFeature.
	 */
	private fun parseFeatures(jsonFeatures: JSONObject): Features {
		val jsonFaceImageFeature = jsonFeatures.optJSONObject(Q.a(20079))
		val faceImageFeature = if (jsonFaceImageFeature != null) parseFeature(jsonFaceImageFeature) else null
		val jsonSignatureFeature = jsonFeatures.optJSONObject(Q.a(20080))
		val signatureFeature = if (jsonSignatureFeature != null) parseFeature(jsonSignatureFeature) else null
		val jsonMRZFeature = jsonFeatures.optJSONObject(Q.a(20081))
		val mrzFeature = if (jsonMRZFeature != null) parseFeature(jsonMRZFeature) else null
		val jsonPhotoFeature = jsonFeatures.optJSONObject(Q.a(20082))
		val photoFeature = if (jsonPhotoFeature != null) parseFeature(jsonPhotoFeature) else null
		// Features takes the photo feature first, a different order from the reads above, so
		// argument positions must be kept in step with the constructor when editing.
		return Features(photoFeature, faceImageFeature, signatureFeature, mrzFeature)
	}
	/**
	 * Returns null when the field is missing or JSON null, and null after logging when the value
	 * is not a known Gender name.
	 */
	private fun parseGender(json: JSONObject, fieldName: String): ICAODocumentContent.Gender? {
		return if (!json.isNull(fieldName)) {
			val genderString = json.optString(fieldName)
			try {
				ICAODocumentContent.Gender.valueOf(genderString)
			} catch (iae: IllegalArgumentException) {
				Log.e(Q.a(20062), Q.a(20061) + genderString)
				null
			}
		} else {
			null
		}
	}

	/**
	 * Chooses a path template per image type and replaces every occurrence of its placeholder with
	 * the session id; the result is later resolved against the base URL in parseImage.
	 */
	private fun buildImagePath(imageType: ImageType2, sessionId: String): String {
		// Used as an expression over an enum, so the compiler requires a branch for each
		// ImageType2 value; adding a value means adding its template here.
		return when (imageType) {
			ImageType2.VIZ_FRONT -> Q.a(19959).replace(Q.a(19960), sessionId)
			ImageType2.VIZ_BACK -> Q.a(19961).replace(Q.a(19962), sessionId)
			ImageType2.MRZ -> Q.a(19963).replace(Q.a(19964), sessionId)
			ImageType2.VIZ_IMAGE_FRONT -> Q.a(19957).replace(Q.a(19958), sessionId)
            ImageType2.VIZ_IMAGE_BACK -> Q.a(19955).replace(Q.a(19956), sessionId)
            ImageType2.VIZ_IMAGE_CUSTOM -> Q.a(19953).replace(Q.a(19954), sessionId)
		}
	}

	/**
	 * Returns null for a missing key, a JSON null, or a value that is not an array.
	 */
	private fun getNullableJsonArray(jsonObject: JSONObject, key: String): JSONArray? {
		return if (jsonObject.isNull(key)) null else jsonObject.optJSONArray(key)
	}

	/**
	 * This and the four wrappers below share one shape: read the value with a type-specific
	 * reader, then attach the source through newConsolidatedValue, so a null value from the reader
	 * always yields null here.
	 */
	private fun parseStatusValue(json: JSONObject, valueKey: String, sourceKey: String, sourceNameKey: String): ConsolidatedValue<ConsolidatedIdentityData.Status>? {
		val value = parseStatus(json, valueKey)
		return newConsolidatedValue(json, value, sourceKey, sourceNameKey)
	}

	private fun parseOptionalStatusValue(json: JSONObject, valueKey: String, sourceKey: String, sourceNameKey: String): ConsolidatedValue<ConsolidatedIdentityData.OptionalStatus>? {
		val value = parseOptionalStatus(json, valueKey)
		return newConsolidatedValue(json, value, sourceKey, sourceNameKey)
	}

	private fun parseStringValue(json: JSONObject, valueKey: String, sourceKey: String, sourceNameKey: String): ConsolidatedValue<String>? {
		val value = getNullableString(json, valueKey)
		return newConsolidatedValue(json, value, sourceKey, sourceNameKey)
	}

	/**
	 * Gender is read with parseGender, so an unknown gender name is logged there and the field is
	 * dropped.
	 */
	private fun parseGenderValue(json: JSONObject, valueKey: String, sourceKey: String, sourceNameKey: String): ConsolidatedValue<ICAODocumentContent.Gender>? {
		val value = parseGender(json, valueKey)
		return newConsolidatedValue(json, value, sourceKey, sourceNameKey)
	}

    private fun parseMandatoryStatusValue(json: JSONObject, valueKey: String, sourceKey: String, sourceNameKey: String): ConsolidatedValue<ConsolidatedIdentityData.MandatoryStatus>? {
        val value = parseMandatoryStatus(json, valueKey)
        return newConsolidatedValue(json, value, sourceKey, sourceNameKey)
    }

    private fun parseApprovalStatusValue(json: JSONObject, valueKey: String, sourceKey: String, sourceNameKey: String): ConsolidatedValue<ConsolidatedIdentityData.ApprovalStatus>? {
        val value = parseApprovalStatus(json, valueKey)
        return newConsolidatedValue(json, value, sourceKey, sourceNameKey)
    }

	/**
	 * Wraps a value with its source when value, source type and source name are all present and
	 * the source type is a known SourceType name; every other case returns null.
	 */
	private fun <T : Serializable> newConsolidatedValue(json: JSONObject, value: T?, sourceKey: String, sourceNameKey: String): ConsolidatedValue<T>? {
		val sourceType = getNullableString(json, sourceKey)
		val sourceName = getNullableString(json, sourceNameKey)
		val result: ConsolidatedValue<T>? = null
		if (value != null) {
			// For example, value "X" with source name present but source type missing gives null,
			// and so does an unknown source type, which is also logged.
			if (sourceType != null && sourceName != null) {
				try {
					val source = ConsolidatedValue.Source(
							ConsolidatedValue.SourceType.valueOf(sourceType), sourceName)
					// Values built here always carry a confidence of 1f.
					return ConsolidatedValue(value, 1f, source)
				} catch (iae: IllegalArgumentException) {
					Log.e(Q.a(19978), Q.a(19976) + sourceKey + Q.a(19977) + sourceType)
				}
			}
		}
		return result
	}

	/**
	 * Null for a missing or JSON-null field, and null after logging for a name that is not a known
	 * AccessControlStatus.ReasonCode.
	 */
	private fun parseAccessControlReasonCode(json: JSONObject, fieldName: String): AccessControlStatus.ReasonCode? {
		return if (!json.isNull(fieldName)) {
            val s = json.optString(fieldName)
            try {
                AccessControlStatus.ReasonCode.valueOf(s)
            } catch (iae: IllegalArgumentException) {
                Log.e(Q.a(19967), Q.a(19966) + s)
                null
            }
        } else {
            null
        }
	}

    /**
     * Same null rules as parseAccessControlReasonCode, for ConsolidatedIdentityData.Status.
     */
    private fun parseStatus(json: JSONObject, fieldName: String): ConsolidatedIdentityData.Status? {
        return if (!json.isNull(fieldName)) {
            val s = json.optString(fieldName)
            try {
                ConsolidatedIdentityData.Status.valueOf(s)
            } catch (e: IllegalArgumentException) {
                Log.e(Q.a(20078), Q.a(20077) + s)
                null
            }
        } else {
            null
        }
    }

	/**
	 * Same null rules, for OptionalStatus; used for the chip clone detection field.
	 */
	private fun parseOptionalStatus(json: JSONObject, fieldName: String): ConsolidatedIdentityData.OptionalStatus? {
		return if (!json.isNull(fieldName)) {
			val s = json.optString(fieldName)
			try {
				ConsolidatedIdentityData.OptionalStatus.valueOf(s)
			} catch (iae: IllegalArgumentException) {
				Log.e(Q.a(20071), Q.a(20070) + s)
				null
			}
		} else {
			null
		}
	}

	/**
	 * Same null rules, for MandatoryStatus; used for the selfie verification field.
	 */
	private fun parseMandatoryStatus(json: JSONObject, fieldName: String): ConsolidatedIdentityData.MandatoryStatus? {
		return if (!json.isNull(fieldName)) {
            val s = json.optString(fieldName)
            try {
                ConsolidatedIdentityData.MandatoryStatus.valueOf(s)
            } catch (iae: IllegalArgumentException) {
                Log.e(Q.a(20068), Q.a(20067) + s)
                null
            }
        } else {
            null
        }
	}

	/**
	 * Null for a missing or JSON-null field, and null after logging for an unknown verdict name;
	 * used for each access control step.
	 */
	private fun parseVerdict(json: JSONObject, fieldName: String): AccessControlStatus.Verdict? {
		return if (!json.isNull(fieldName)) {
            val s = json.optString(fieldName)
            try {
                AccessControlStatus.Verdict.valueOf(s)
            } catch (iae: IllegalArgumentException) {
                Log.e(Q.a(20032), Q.a(20031) + s)
                null
            }
        } else {
            null
        }
	}

	/**
	 * A missing or JSON-null field gives UNKNOWN, but a present unknown name throws
	 * IllegalArgumentException from valueOf, which is not caught here.
	 */
	private fun parseVerificationVerdict(json: JSONObject, fieldName: String): VerificationStatus.Verdict {
		return if (!json.isNull(fieldName)) {
			val s = json.optString(fieldName, VerificationStatus.Verdict.UNKNOWN.name)
			VerificationStatus.Verdict.valueOf(s)
		} else {
			VerificationStatus.Verdict.UNKNOWN
		}
	}

	/**
	 * valid defaults to false when missing; an unknown result name is logged and becomes null.
	 */
	private fun parseQualityCriterion(jsonQualityCriterion: JSONObject): QualityCriterion {
		val valid = jsonQualityCriterion.optBoolean(Q.a(20139))
		val jsonResult = getNullableString(jsonQualityCriterion, Q.a(20140))
		val result = if (jsonResult != null) parseQualityCriterionResult(jsonResult) else null
		return QualityCriterion(valid, result)
	}

	/**
	 * Same null rules as the other status readers, for ApprovalStatus; used for the visual
	 * verification field.
	 */
	private fun parseApprovalStatus(json: JSONObject, fieldName: String): ConsolidatedIdentityData.ApprovalStatus? {
		return if (!json.isNull(fieldName)) {
            val s = json.optString(fieldName)
            try {
                ConsolidatedIdentityData.ApprovalStatus.valueOf(s)
            } catch (iae: IllegalArgumentException) {
                Log.e(Q.a(20051), Q.a(20050) + s)
                null
            }
        } else {
            null
        }
	}

	/**
	 * Reads the color space from its fixed key; a missing or JSON-null value gives null, and an
	 * unknown name is logged and gives null.
	 */
	private fun parseImageColorSpace(json: JSONObject): Image.ImageColorSpace? {
		val colorSpaceKey = Q.a(20128)
		return if (!json.isNull(colorSpaceKey)) {
            val s = json.optString(colorSpaceKey)
            try {
                Image.ImageColorSpace.valueOf(s)
            } catch (iae: IllegalArgumentException) {
                Log.e(Q.a(20131), Q.a(20130) + s)
                null
            }
        } else {
            null
        }
	}

	/**
	 * Returns null after logging when the name is not a known CaptureMode.
	 */
	private fun parseCaptureMode(captureMode: String): CaptureMode? {
		var result: CaptureMode? = null
		try {
			result = CaptureMode.valueOf(captureMode)
		} catch (iae: IllegalArgumentException) {
			Log.e(Q.a(19975), Q.a(19974) + captureMode)
		}
		return result
	}

	/**
	 * Reads the face image source type from its fixed key; missing gives null and an unknown name
	 * is logged and gives null.
	 */
	private fun parseSourceType(json: JSONObject): FaceImage.SourceType? {
		var sourceType: FaceImage.SourceType? = null
		val sourceTypeKey = Q.a(20132)
		if (!json.isNull(sourceTypeKey)) {
			val sourceTypeString = json.optString(sourceTypeKey)
			try {
				sourceType = FaceImage.SourceType.valueOf(sourceTypeString)
			} catch (iae: IllegalArgumentException) {
				Log.e(Q.a(20135), Q.a(20134) + sourceTypeString)
			}
		}
		return sourceType
	}

	/**
	 * Returns null after logging when the name is not a known QRCodeType.
	 */
	private fun parseQRCodeType(vizOCRSessionQRCodeType: String): QRCodeType? {
		var qrCodeType: QRCodeType? = null
		try {
			qrCodeType = QRCodeType.valueOf(vizOCRSessionQRCodeType)
		} catch (e: IllegalArgumentException) {
			Log.e(Q.a(20064), Q.a(20063) + vizOCRSessionQRCodeType)
		}
		return qrCodeType
	}

	/**
	 * Returns null after logging when the name is not a known QualityCriterion.Result.
	 */
	private fun parseQualityCriterionResult(qualityCriterionResult: String): QualityCriterion.Result? {
		var result: QualityCriterion.Result? = null
		try {
			result = QualityCriterion.Result.valueOf(qualityCriterionResult)
		} catch (iae: IllegalArgumentException) {
			Log.e(Q.a(20057), Q.a(20056) + qualityCriterionResult)
		}
		return result
	}

	/**
	 * Reads up to three optional criteria; each missing one is null in QualityCriteria.
	 */
	private fun parseQualityCriteria(jsonQualityCriteria: JSONObject): QualityCriteria {
		val jsonOverallQuality = jsonQualityCriteria.optJSONObject(Q.a(20136))
		val overallQuality = if (jsonOverallQuality != null) parseQualityCriterion(jsonOverallQuality) else null
		val jsonFocus = jsonQualityCriteria.optJSONObject(Q.a(20137))
		val focus = if (jsonFocus != null) parseQualityCriterion(jsonFocus) else null
		val jsonGlare = jsonQualityCriteria.optJSONObject(Q.a(20138))
		val glare = if (jsonGlare != null) parseQualityCriterion(jsonGlare) else null
		return QualityCriteria(overallQuality, focus, glare)
	}

	/**
	 * Builds a remote face image from its metadata and URL. Returns null when the URL is missing
	 * or cannot be built; width and height default to 0 when missing.
	 */
	private fun parseFaceImage(connectorConfiguration: ConnectorConfiguration, json: JSONObject): FaceImage? {
		val imageColorSpace = parseImageColorSpace(json)
		val sourceType = parseSourceType(json)
		val mimeString = getNullableString(json, Q.a(20033))
		val width = json.optInt(Q.a(20034))
		val height = json.optInt(Q.a(20035))
		// Unlike parseImage, the URL here comes from the JSON reference itself, resolved by
		// resolveUrl against the configured base URL.
		val url = resolveUrl(connectorConfiguration.baseURL, getNullableString(json, Q.a(20036)))
		return if (url != null) {
			RemoteFaceImage(connectorConfiguration, width, height, mimeString, imageColorSpace, sourceType, url)
		} else null
	}

	/**
	 * Same as parseFaceImage without colour space or source type; returns null when no URL can be
	 * built.
	 */
	private fun parseSignatureImage(connectorConfiguration: ConnectorConfiguration, json: JSONObject): Image? {
		val mimeString = getNullableString(json, Q.a(20052))
		val width = json.optInt(Q.a(20053))
		val height = json.optInt(Q.a(20054))
		val url = resolveUrl(connectorConfiguration.baseURL, getNullableString(json, Q.a(20055)))
		return if (url != null) {
			RemoteImage(connectorConfiguration, width, height, mimeString, url)
		} else null
	}

	/**
	 * Returns null when the configuration object is missing or not an object. Otherwise the
	 * allowed FIDs are read from that nested object and the remaining settings through json, with
	 * missing booleans defaulting to false and missing integers to 0.
	 */
	private fun parseMRTDConfiguration(json: JSONObject): MRTDConfiguration? {
		val mrtdConfiguration = json.optJSONObject(Q.a(20098)) ?: return null
		val mrtdConfigurationBuilder = MRTDConfiguration()

		// Parse allowedFIDs
		val allowedFIDsJsonArray = mrtdConfiguration.optJSONArray(Q.a(20099))
		if (allowedFIDsJsonArray != null) {
			val allowedFIDs = mutableListOf<Short>()
			for (i in 0 until allowedFIDsJsonArray.length()) {
				// optInt gives 0 for a non-numeric entry, and toShort keeps only the low 16 bits,
				// so 65537 becomes 1.
				val allowedFIDString = allowedFIDsJsonArray.optInt(i).toShort()
				allowedFIDs.add(allowedFIDString)
			}
			mrtdConfigurationBuilder.allowedFIDs = allowedFIDs
		}
		// These setters run for every call, so absent keys still overwrite the builder's own
		// defaults with false or 0.
		mrtdConfigurationBuilder.setAAEnabled(json.optBoolean(Q.a(20101)))
		mrtdConfigurationBuilder.setBACByDefaultEnabled(json.optBoolean(Q.a(20102)))
		mrtdConfigurationBuilder.clientServerBaseUrl = getNullableString(json, Q.a(20103))
		mrtdConfigurationBuilder.clientServerHttpRetries = json.optInt(Q.a(20104))
		mrtdConfigurationBuilder.clientServerHttpWaitPeriod = json.optInt(Q.a(20105))
		mrtdConfigurationBuilder.setCSCAKeyStoreType(getNullableString(json, Q.a(20106)))
		mrtdConfigurationBuilder.setDebugModeEnabled(json.optBoolean(Q.a(20107)))
		mrtdConfigurationBuilder.setExtendedLengthAPDUEnabled(json.optBoolean(Q.a(20108)))
		mrtdConfigurationBuilder.setDSCSEnabled(json.optBoolean(Q.a(20109)))
		mrtdConfigurationBuilder.setEACCAEnabled(json.optBoolean(Q.a(20110)))
		// An unknown document type name is logged and documentType is left unset; the remaining
		// settings are still applied.
		try {
			val documentTypesString = getNullableString(json, Q.a(20111))
			if (documentTypesString != null) {
				mrtdConfigurationBuilder.documentType = DocumentType.valueOf(documentTypesString)
			}
		} catch (e: IllegalArgumentException) {
			Log.e(Q.a(20112), Q.a(20113))
		}
		mrtdConfigurationBuilder.extendedLengthMaxBufferBlockSize = json.optInt(Q.a(20114))
		mrtdConfigurationBuilder.setNFCReaderModePresenceCheckDelay(json.optInt(Q.a(20115)))
		mrtdConfigurationBuilder.setPACEEnabled(json.optBoolean(Q.a(20116)))
		mrtdConfigurationBuilder.setNFCMinimalIsoDepTimeout(json.optInt(Q.a(20117)))
		return mrtdConfigurationBuilder
	}

	/**
	 * Returns null when the OCR configuration object is missing; when it exists, the settings are
	 * read through json, with the usual 0, false and null defaults.
	 */
	private fun parseOCRConfiguration(json: JSONObject): OCRConfiguration? {
		json.optJSONObject(Q.a(20118)) ?: return null
		val ocrConfigurationBuilder = OCRConfiguration()

		ocrConfigurationBuilder.diligence = json.optInt(Q.a(20119))
		ocrConfigurationBuilder.focusMode = getNullableString(json, Q.a(20120))
		ocrConfigurationBuilder.scaleMode = getNullableString(json, Q.a(20121))
		ocrConfigurationBuilder.setDefaultCorrectnessCriterionUsed(json.optBoolean(Q.a(20122)))

		val allowedSizesJsonArray = json.optJSONArray(Q.a(20123))
		if (allowedSizesJsonArray != null) {
			val allowedSizes: MutableSet<Dimension> = TreeSet()
			for (i in 0 until allowedSizesJsonArray.length()) {
				val sizeAsString = allowedSizesJsonArray.optString(i)
				if (sizeAsString != null) {
					// Each size string is split on a separator; only strings giving exactly two
					// parts are used, and any other string is skipped without a log.
					val sizeParts = sizeAsString.split(Q.a(20124)).toTypedArray()
					if (sizeParts.size == 2) {
						try {
							val size = Dimension()
							// The first part is the height and the second the width, so parts
							// "480" and "640" give height 480, width 640.
							size.height = sizeParts[0].toInt()
							size.width = sizeParts[1].toInt()
							allowedSizes.add(size)
						} catch (nfe: NumberFormatException) {
							Log.e(Q.a(20126), Q.a(20127))
						}
					}
				}
			}
			ocrConfigurationBuilder.allowedSizes = allowedSizes
		}

		return ocrConfigurationBuilder
	}

	/**
	 * Builds one visual-inspection image from optional parts: capture mode, quality criteria,
	 * features, the image itself, an OCR session and a QR code session, plus a MIME type. Each
	 * missing part is null, and unknown enum names inside the parts are logged and nulled rather
	 * than thrown.
	 */
	private fun parseVIZImage(connectorConfiguration: ConnectorConfiguration, sessionId: String, jsonVIZImage: JSONObject, imageType: ImageType2): VIZImage {
		val captureMode = getNullableString(jsonVIZImage, Q.a(19995))
		val parsedCaptureMode = if (captureMode != null) parseCaptureMode(captureMode) else null
		val vizQualityCriteria = jsonVIZImage.optJSONObject(Q.a(19996))
		val qualityCriteria = if (vizQualityCriteria != null) parseQualityCriteria(vizQualityCriteria) else null
		val vizFeatures = jsonVIZImage.optJSONObject(Q.a(19996))
		val features = if (vizFeatures != null) parseFeatures(vizFeatures) else null
		val vizImage = jsonVIZImage.optJSONObject(Q.a(19997))
        // imageType selects the path template in buildImagePath, so front, back and custom images
        // of one session get different URLs.
        val image = if (vizImage != null) parseImage(connectorConfiguration, vizImage, imageType, sessionId) else null
        val vizOcrSession = jsonVIZImage.optJSONObject(Q.a(19998))
        val ocrSession = if (vizOcrSession != null) parseVIZOCRSession(vizOcrSession) else null
        val vizQrCodeSession = jsonVIZImage.optJSONObject(Q.a(19999))
        val qrCodeSession = if (vizQrCodeSession != null) parseVIZQRCodeSession(vizQrCodeSession) else null
        val vizImageMimeType = getNullableString(jsonVIZImage, Q.a(19994))
        return VIZImage(vizImageMimeType, parsedCaptureMode, qualityCriteria, features, image, ocrSession, qrCodeSession)
	}

	/**
	 * Both fields are optional; an unknown MRZ type name is logged and becomes null while the data
	 * is kept.
	 */
	private fun parseVIZOCRSession(jsonVIZOCRSession: JSONObject): VIZOCRSession {
		val vizOcrMrzData = getNullableString(jsonVIZOCRSession, Q.a(20155))
		val vizOcrSessionMRZType = getNullableString(jsonVIZOCRSession, Q.a(20156))
		val parsedMRZType = if (vizOcrSessionMRZType != null) parseMRZType(vizOcrSessionMRZType) else null
		return VIZOCRSession(parsedMRZType, vizOcrMrzData)
	}

	/**
	 * Both fields are optional; an unknown QR code type name is logged and becomes null while the
	 * data is kept.
	 */
	private fun parseVIZQRCodeSession(jsonVIZQRCodeSession: JSONObject): VIZQRCodeSession {
		val vizQrCodeData = getNullableString(jsonVIZQRCodeSession, Q.a(20157))
		val vizQrCodeType = getNullableString(jsonVIZQRCodeSession, Q.a(20158))
		val parsedQRCodeType = if (vizQrCodeType != null) parseQRCodeType(vizQrCodeType) else null
		return VIZQRCodeSession(parsedQRCodeType, vizQrCodeData)
	}

	/**
	 * Reads licence categories in array order. A missing key gives an empty list, never null.
	 */
	private fun parseCategories(jsonObject: JSONObject): List<CategoryInfo> {
		val categories: MutableList<CategoryInfo> = ArrayList()
		val categoriesJsonArray = jsonObject.optJSONArray(Q.a(20039)) ?: return categories
		for (i in 0 until categoriesJsonArray.length()) {
			// Elements that are not JSON objects are skipped silently.
			val c = categoriesJsonArray.optJSONObject(i) ?: continue
			try {
				categories.add(CategoryInfo(
						c.optString(Q.a(20040)),
						c.optString(Q.a(20041)),
						DateParser.parseDate(c, Q.a(20042)),
						c.optString(Q.a(20043)),
						c.optString(Q.a(20044)),
						DateParser.parseDate(c, Q.a(20045)),
						c.optString(Q.a(20046))))
			} catch (je: JSONException) {
				Log.e(Q.a(20047), Q.a(20048))
			}
		}
		return categories
	}

	/**
	 * Copies library versions and country code, then attaches the OCR and MRTD configurations only
	 * when they were found, leaving the builder's own values otherwise.
	 */
	fun parseLib(jsonLib: JSONObject): Lib {
		val libBuilder = Lib()
		libBuilder.coreVersion = getNullableString(jsonLib, Q.a(20262))
		libBuilder.mobileCountryCode = getNullableString(jsonLib, Q.a(20263))
		libBuilder.setOCRVersion(getNullableString(jsonLib, Q.a(20264)))
		libBuilder.setNFCVersion(getNullableString(jsonLib, Q.a(20265)))
		val ocrConfiguration = parseOCRConfiguration(jsonLib)
		if (ocrConfiguration != null) {
			libBuilder.setOCRConfiguration(ocrConfiguration)
		}
		val mrtdConfiguration = parseMRTDConfiguration(jsonLib)
		if (mrtdConfiguration != null) {
			libBuilder.setMRTDConfiguration(mrtdConfiguration)
		}
		return libBuilder
	}

	/**
	 * Fills the BAC, PACE and EAC-TA steps with a verdict and reason code each; the extra
	 * arguments of each setter are passed as null, and each missing or unknown value becomes null.
	 */
	private fun parseAccessControlStatus(accessControlStatus: JSONObject): AccessControlStatus {
		val accessControlStatusBuilder = AccessControlStatus()
		accessControlStatusBuilder.setBAC(
				parseVerdict(accessControlStatus, Q.a(19968)),
				parseAccessControlReasonCode(accessControlStatus, Q.a(19969)),
				null,
				null
		)
		accessControlStatusBuilder.setPACE(
				parseVerdict(accessControlStatus, Q.a(19970)),
				parseAccessControlReasonCode(accessControlStatus, Q.a(19971)),
				null, null,
				null
		)
		accessControlStatusBuilder.setEACTA(
				parseVerdict(accessControlStatus, Q.a(19972)),
				parseAccessControlReasonCode(accessControlStatus, Q.a(19973)),
				null
		)
		return accessControlStatusBuilder
	}

	/**
	 * Applies the fields shared by both document kinds; every string is nullable, and the full
	 * date of birth goes through the date parser rather than being kept as text.
	 */
	private fun applyCommonFields(builder: DocumentContentBuilder<*, out DocumentContent>, json: JSONObject) {
		builder.withDateOfBirth(getNullableString(json, Q.a(20000)))
		builder.withDateOfExpiry(getNullableString(json, Q.a(20001)))
		builder.withDateOfIssue(getNullableString(json, Q.a(20002)))
		builder.withDocumentNumber(getNullableString(json, Q.a(20003)))
		builder.withFullDateOfBirth(DateParser.parseDate(json, Q.a(20004)))
		builder.withIssuingCountry(getNullableString(json, Q.a(20005)))
		builder.withInterpretedDateOfBirth(getNullableString(json, Q.a(20006)))
		builder.withInterpretedDateOfExpiry(getNullableString(json, Q.a(20007)))
		builder.withInterpretedDateOfIssue(getNullableString(json, Q.a(20008)))
		builder.withInterpretedIssuingCountry(getNullableString(json, Q.a(20009)))
		builder.withNameOfHolder(getNullableString(json, Q.a(20010)))
		builder.withPersonalNumber(getNullableString(json, Q.a(20011)))
		builder.withPrimaryIdentifier(getNullableString(json, Q.a(20012)))
		builder.withSecondaryIdentifier(getNullableString(json, Q.a(20013)))
		// Always passes a list, empty when the key is missing, so the builder never receives null
		// here.
		builder.withDataGroupNumbers(parseDataGroupNumbers(json))
	}

	/**
	 * Builds a remote image whose URL is derived from the image type and session id, not from the
	 * JSON; only MIME type, width and height come from json, with width and height defaulting to
	 * 0.
	 */
	private fun parseImage(connectorConfiguration: ConnectorConfiguration, json: JSONObject, imageType: ImageType2, sessionId: String): Image? {
		val mimeType = getNullableString(json, Q.a(19989))
		val width = json.optInt(Q.a(19990))
		val height = json.optInt(Q.a(19991))
		var result: Image? = null
		val baseUrl = connectorConfiguration.baseURL
		// The template path is resolved against baseUrl by java.net.URL rules, so a path beginning
		// with a slash replaces the base URL's whole path.
		val imagePath = buildImagePath(imageType, sessionId)
		try {
			// A malformed URL is logged with its exception and the method returns null.
			result = RemoteImage(connectorConfiguration, width, height, mimeType,
					URL(baseUrl, imagePath))
		} catch (mue: MalformedURLException) {
			Log.e(Q.a(19992), Q.a(19993), mue)
		}
		return result
	}

	/**
	 * Applies the ICAO-only fields; gender goes through parseGender, and place of birth, permanent
	 * address and other names are read as string lists.
	 */
	private fun applyIcaoFields(builder: ICAODocumentContentBuilder, json: JSONObject) {
		builder.withDocumentCode(getNullableString(json, Q.a(20014)))
		builder.withGender(parseGender(json, Q.a(20015)))
		builder.withCustodianInformation(getNullableString(json, Q.a(20016)))
		builder.withNationality(getNullableString(json, Q.a(20017)))
		builder.withInterpretedNationality(getNullableString(json, Q.a(20018)))
		builder.withUnicodeVersion(getNullableString(json, Q.a(20019)))
		builder.withLDSVersion(getNullableString(json, Q.a(20020)))
		builder.withMRZString(getNullableString(json, Q.a(20021)))
		builder.withMRZPrimaryIdentifier(getNullableString(json, Q.a(20022)))
		builder.withMRZSecondaryIdentifier(getNullableString(json, Q.a(20023)))
		builder.withPlaceOfBirth(parseStringList(getNullableJsonArray(json, Q.a(20024))))
		builder.withProfession(getNullableString(json, Q.a(20025)))
		builder.withPermanentAddress(parseStringList(getNullableJsonArray(json, Q.a(20026))))
		builder.withTelephone(getNullableString(json, Q.a(20027)))
		builder.withTitle(getNullableString(json, Q.a(20028)))
		val otherNames = parseStringList(getNullableJsonArray(json, Q.a(20029)))
		// Other names are set only when the array exists, while place of birth and permanent
		// address are passed even when null.
		otherNames?.let { builder.withOtherNames(it) }
	}

	/**
	 * Returns null when the array is null and an empty list when it has no elements, so callers
	 * can tell a missing array from an empty one.
	 */
	private fun parseStringList(jsonArray: JSONArray?): List<String>? {
		var result: MutableList<String>? = null
		if (jsonArray != null) {
			result = ArrayList()
			for (i in 0 until jsonArray.length()) {
				// Elements for which optString yields null are skipped instead of being stored.
				val jsonString = jsonArray.optString(i, null)
				if (jsonString != null) result.add(jsonString)
			}
		}
		return result
	}

	/**
	 * Applies the EDL-only fields and categories, then builds and returns the EDL content, so
	 * parseDocumentContent does not build again on this path.
	 */
	private fun applyEdlFields(builder: EDLDocumentContentBuilder, json: JSONObject): EDLDocumentContent {
		builder.withCountryOfBirth(getNullableString(json, Q.a(19979)))
		builder.withIssuingAuthority(getNullableString(json, Q.a(19980)))
		builder.withNameOfHolderAlt1(getNullableString(json, Q.a(19981)))
		builder.withNameOfHolderAlt2(getNullableString(json, Q.a(19982)))
		builder.withPlaceOfBirth(getNullableString(json, Q.a(19983)))
		builder.withPlaceOfBirthAlt(getNullableString(json, Q.a(19984)))
		builder.withSAIString(getNullableString(json, Q.a(19985)))
		builder.withSAIType(getNullableString(json, Q.a(19986)))
		builder.withLDSVersion(getNullableString(json, Q.a(19987)))
		for (category in parseCategories(json)) {
			builder.withCategory(category)
        }
        // The cast throws ClassCastException if the builder returns any other DocumentContent
        // type.
        return builder.build() as EDLDocumentContent
    }

	/**
	 * Selects the path template in buildImagePath; each value has exactly one branch there.
	 */
	enum class ImageType2 {
		VIZ_FRONT,
		VIZ_BACK,
		MRZ,
		VIZ_IMAGE_FRONT,
		VIZ_IMAGE_BACK,
        VIZ_IMAGE_CUSTOM
    }
}
