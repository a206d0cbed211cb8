package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.DateSeparator
import com.pelmelin.core.configuration.Language
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDTracker

import java.net.MalformedURLException
import java.net.URL

import nl.galtatia.mrtd.model.ReadIDSession

import strings.StringDecoder

abstract class Flow {

    /**
     *
     * Receives the events tracked during the flow.
     * Setting null keeps the current tracker.
     *
     */
    var readIDTracker: ReadIDTracker? = null
        set(value) {
            // Null is ignored rather than stored, so a tracker once set cannot be cleared here.
            if (value != null) {
                field = value
            }
        }

    /**
     *
     * Defaults to true
     *
     */
    @get:JvmName("shouldOnlyShowInstructionsOnFirstUse")
    var shouldOnlyShowInstructionsOnFirstUse: Boolean = true

    /**
     *
     * Defaults to true
     *
     */
    @get:JvmName("shouldUsePinning")
    var shouldUsePinning: Boolean = true

    /**
     *
     * Defaults to -1
     *
     */
    var instructionsPlayCount: Int = -1

    /**
     *
     * This property represents the base URL of the backend API.
     * A trailing slash is appended when it is missing.
     *
     */
    var baseURL: String = StringDecoder.decode(35199)
        set(value) {
            // Validation runs before assignment, so an invalid URL leaves the previous value in
            // place.
            urlSanityCheck(value)
            field = value
            // Adds a slash when missing, e.g. a value without one ends up stored with a trailing
            // slash.
            if (!value.endsWith(StringDecoder.decode(35207))) {
                field = field + "/"
            }
        }

    /**
     * Defaults to PORTRAIT_ONLY
     */
    var screenOrientation: ScreenOrientation = ScreenOrientation.PORTRAIT_ONLY

    /**
     *
     * Defaults to false
     *
     */
    @get:JvmName("shouldAllowScreenshots")
    var shouldAllowScreenshots: Boolean = false

    /**
     *
     * Defaults to DateFormat::YYMMDD
     *
     */
    var dateFormat: DateFormat = DateFormat.YYMMDD

    /**
     *
     * Defaults to DateSeparator::HYPHENS
     *
     */
    var dateSeparator: DateSeparator = DateSeparator.HYPHENS

    /**
     *
     * Defaults to false
     *
     */
    @get:JvmName("preventSessionCommit")
    var preventSessionCommit: Boolean = false

    /**
     *
     * Defaults to null
     *
     */
    var language: Language? = null

    @get:JvmName("getUIResources")
    @set:JvmName("setUIResources")
    var uiResources: UIResources = UIResources()

    /**
     *
     * Defaults to 900000.
     *
     */
    var backgroundTimeout: Long = 900000L

    /**
     *
     * Defaults to false
     *
     */
    var isDebugEnabled: Boolean = false

    /**
     *
     * Defaults to null
     *
     */
    var oAuthToken: String? = null

    /**
     *
     * Defaults to null
     *
     */
    var accessKey: String? = null

    /**
     *
     * Defaults to null
     *
     */
    var readIDSession: ReadIDSession? = null

    /**
     *
     * Defaults to false.
     *
     */
    @get:JvmName("shouldMaskPersonalData")
    var shouldMaskPersonalData: Boolean = false

    /**
     *
     * Public keys used for Application Level Encryption.
     * May be null, but not an empty list.
     *
     */
    var applicationLevelEncryptionPins: List<String>? = null
        set(value) {
            // Null means no pins; an empty list is rejected with IllegalArgumentException.
            require(value == null || value.isNotEmpty()) { StringDecoder.decode(35204) }
            field = value
        }

    /**
     *
     * The maximum length of the string can be up to 255 characters.
     * Defaults to null.
     */
    var opaqueID: String? = null
        set(value) {
            // Allows exactly 255 characters; 256 or more throw IllegalArgumentException.
            require(value == null || value.length <= 255) { StringDecoder.decode(35210) }
            field = value
        }

    private fun urlSanityCheck(baseUrl: String?) {
        // Null or empty input fails here, before URL parsing is attempted.
        require(!baseUrl.isNullOrEmpty()) { StringDecoder.decode(35203) }
        try {
            // Only the one protocol accepted by this check passes; any other scheme throws
            // IllegalArgumentException.
            require(URL(baseUrl).protocol == StringDecoder.decode(35200)) { StringDecoder.decode(35201) }
        } catch (e: MalformedURLException) {
            // Malformed URLs are rethrown as IllegalArgumentException so callers see one exception
            // type.
            throw IllegalArgumentException(StringDecoder.decode(35202))
        }
    }

    fun setApplicationLevelEncryptionPins(vararg applicationLevelEncryptionPins: String) {
        // Uses the property setter, so calling with no arguments fails the non-empty check.
        this.applicationLevelEncryptionPins = applicationLevelEncryptionPins.toList()
    }
}
