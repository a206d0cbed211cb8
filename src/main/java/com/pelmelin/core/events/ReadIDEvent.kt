/*
 * Base for event objects that keep all their data in an Android Bundle. Construction stores a name
 * string and the creation time, subclass init blocks then append more string attributes, and typed
 * getters read values back by key. Every key comes from a StringDecoder.decode call with an
 * integer argument rather than a literal. Two helpers turn InternalDocumentType and PageType
 * values into strings for subclasses to store, and the companion object holds public string
 * constants that class initialization passes to StringDecoder.initConstants.
 */
package com.pelmelin.core.events

import android.os.Bundle
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import strings.StringDecoder

public abstract class ReadIDEvent protected constructor(name: String) {
    /**
     * This is set up during the base constructor, so it already holds the name and timestamp when
     * a subclass init block calls addAttribute. The property cannot be reassigned, but the Bundle
     * is public and mutable, so any holder of an event can add or overwrite entries.
     */
    public val attributes: Bundle = Bundle().apply {
        putString(StringDecoder.decode(17167), name)
        // This is device wall-clock milliseconds since the Unix epoch, taken when the object is
        // built, so it moves if the system time is changed.
        putLong(StringDecoder.decode(17168), System.currentTimeMillis())
    }

    /**
     * Bundle.putString replaces whatever is already under the key, so reusing a key, including the
     * name or timestamp key, overwrites that entry.
     */
    protected fun addAttribute(key: String, attribute: String) {
        attributes.putString(key, attribute)
    }

    /**
     * This returns null both when the key is absent and when its entry is not a String.
     */
    protected fun getAttribute(key: String): String? {
        return attributes.getString(key)
    }

    /**
     * The !! throws a NullPointerException if no String is stored under the key read here.
     */
    public val name: String
        get() = getAttribute(StringDecoder.decode(17172))!!

    /**
     * Bundle.getLong gives 0 when the key is missing or holds a non-long value.
     */
    public val timestamp: Long
        get() = attributes.getLong(StringDecoder.decode(17173))

    /**
     * The when expression must cover every enum constant, so a new InternalDocumentType value will
     * not compile until it gets a branch here. IDENTITY_CARD_TD1, IDENTITY_CARD_TD2 and CNIS all
     * return decode(17180), so a TD2 card and a CNIS card produce the same string and cannot be
     * told apart afterwards.
     */
    protected fun internalDocumentTypeToString(internalDocumentType: InternalDocumentType): String {
        return when (internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1 -> StringDecoder.decode(17180)
            InternalDocumentType.IDENTITY_CARD_TD2 -> StringDecoder.decode(17180)
            InternalDocumentType.CNIS -> StringDecoder.decode(17180)
            InternalDocumentType.EU_DRIVING_LICENCE -> StringDecoder.decode(17179)
            InternalDocumentType.DRIVING_LICENCE -> StringDecoder.decode(17178)
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A -> StringDecoder.decode(17177)
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> StringDecoder.decode(17176)
            InternalDocumentType.PASSPORT -> StringDecoder.decode(17175)
        }
    }

    /**
     * The mapping is many-to-one. IDENTITY_CARD_TD1_FRONT, IDENTITY_CARD_TD2_FRONT and CNIS_FRONT
     * all give decode(17189), and the three matching back pages all give decode(17188). The other
     * seven page types each get their own string.
     */
    protected fun pageTypeToString(pageType: PageType): String {
        return when (pageType) {
            PageType.IDENTITY_CARD_TD1_FRONT -> StringDecoder.decode(17189)
            PageType.IDENTITY_CARD_TD1_BACK -> StringDecoder.decode(17188)
            PageType.IDENTITY_CARD_TD2_FRONT -> StringDecoder.decode(17189)
            PageType.IDENTITY_CARD_TD2_BACK -> StringDecoder.decode(17188)
            PageType.PASSPORT_DATA_PAGE_FRONT -> StringDecoder.decode(17182)
            PageType.PASSPORT_DATA_PAGE_BACK -> StringDecoder.decode(17190)
            PageType.EU_DRIVING_LICENCE_FRONT -> StringDecoder.decode(17187)
            PageType.DRIVING_LICENCE_FRONT -> StringDecoder.decode(17186)
            PageType.DRIVING_LICENCE_BACK -> StringDecoder.decode(17185)
            PageType.MACHINE_READABLE_VISA_TYPE_A -> StringDecoder.decode(17184)
            PageType.MACHINE_READABLE_VISA_TYPE_B -> StringDecoder.decode(17183)
            PageType.CNIS_FRONT -> StringDecoder.decode(17189)
            PageType.CNIS_BACK -> StringDecoder.decode(17188)
        }
    }

    public companion object {
        // The values of these fields are assigned by StringDecoder.initConstants when the class is loaded.
        private val KEY_NAME: String? = null
        private val KEY_TIMESTAMP: String? = null
        @JvmField public val KEY_DOCUMENT_TYPE: String? = null
        @JvmField public val KEY_METHOD: String? = null
        @JvmField public val KEY_PAGE_TYPE: String? = null
        @JvmField public val KEY_REASON: String? = null
        @JvmField public val KEY_RESULT: String? = null
        @JvmField public val KEY_SCREEN: String? = null
        @JvmField public val VALUE_DOCUMENT_TYPE_DRIVING_LICENCE: String? = null
        @JvmField public val VALUE_DOCUMENT_TYPE_EU_DRIVING_LICENCE: String? = null
        @JvmField public val VALUE_DOCUMENT_TYPE_IDENTITY_CARD: String? = null
        @JvmField public val VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_A: String? = null
        @JvmField public val VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_B: String? = null
        @JvmField public val VALUE_DOCUMENT_TYPE_PASSPORT: String? = null
        @JvmField public val VALUE_NFC_REASON_NFC_ACCESS_CONTROL_ERROR: String? = null
        @JvmField public val VALUE_NFC_REASON_NFC_ERROR: String? = null
        @JvmField public val VALUE_NFC_REASON_WRONG_DOCUMENT_TYPE: String? = null
        @JvmField public val VALUE_PAGE_TYPE_DRIVING_LICENCE_BACK: String? = null
        @JvmField public val VALUE_PAGE_TYPE_DRIVING_LICENCE_FRONT: String? = null
        @JvmField public val VALUE_PAGE_TYPE_EU_DRIVING_LICENCE_FRONT: String? = null
        @JvmField public val VALUE_PAGE_TYPE_IDENTITY_CARD_BACK: String? = null
        @JvmField public val VALUE_PAGE_TYPE_IDENTITY_CARD_FRONT: String? = null
        @JvmField public val VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_A: String? = null
        @JvmField public val VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_B: String? = null
        @JvmField public val VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_BACK: String? = null
        @JvmField public val VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_FRONT: String? = null
        @JvmField public val VALUE_RESULT_CANCELLED: String? = null
        @JvmField public val VALUE_RESULT_FAILED: String? = null
        @JvmField public val VALUE_RESULT_PAUSED: String? = null
        @JvmField public val VALUE_RESULT_SUCCEEDED: String? = null
        @JvmField public val VALUE_SCREEN_DOCUMENT_SELECTION: String? = null
        @JvmField public val VALUE_SCREEN_NFC_FACE_IMAGE: String? = null
        @JvmField public val VALUE_SCREEN_NFC_HELP: String? = null
        @JvmField public val VALUE_SCREEN_NFC_SIGNATURE_IMAGE: String? = null
        @JvmField public val VALUE_SCREEN_NFC_ANIMATION: String? = null
        @JvmField public val VALUE_SCREEN_NFC_START: String? = null
        @JvmField public val VALUE_SCREEN_NFC_DATA_RESULT: String? = null
        @JvmField public val VALUE_SCREEN_NFC_READ: String? = null
        @JvmField public val VALUE_SCREEN_NFC_SECURITY_RESULT: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_FACE_IMAGE: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_MRZ_IMAGE: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_QR_CODE_IMAGE: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_ANIMATION: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_MANUAL_INPUT: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_PERFORMANCE_RESULT: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_PHOTOS_RESULT: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_SCAN: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_VIZ_IMAGE: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_CONFIRMATION: String? = null
        @JvmField public val VALUE_SCREEN_VIZ_DATA_RESULT: String? = null
        @JvmField public val VALUE_VERIFICATION_METHOD_LOCAL: String? = null
        @JvmField public val VALUE_VERIFICATION_METHOD_REMOTE: String? = null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_BOTH_SIDES_FLOW: String? = null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_MISSING_MRZ: String? = null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_NFC_ACCESS_CONTROL_ERROR: String? =
            null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_NO_NFC_CHIP: String? = null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_NO_NFC_SUPPORT: String? =
            null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_PERSONAL_NUMBER_REQUIRED: String? =
            null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_SKIP_READING: String? =
            null
        @JvmField public val VALUE_VIZ_SECOND_CAPTURE_REASON_UNSUPPORTED_DOCUMENT: String? =
            null
        @JvmField public val VALUE_ANIMATION_METHOD_AUTO: String? =
            null
        @JvmField public val VALUE_ANIMATION_METHOD_BUTTON: String? =
            null

        /**
         * Kotlin runs companion initializers and init blocks in source order, so this call comes
         * after every null assignment above. Moving the block higher would let those assignments
         * run after it.
         */
        init {
            StringDecoder.initConstants(ReadIDEvent::class.java, 406)
        }
    }
}
