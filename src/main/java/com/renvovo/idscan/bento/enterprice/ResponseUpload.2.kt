package com.renvovo.idscan.bento.enterprice

import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.journey.RequiredActionAttempted

import strings.StringDecoder

/**
 * These stay null until the file class is initialised, which runs fillConstants below; reading
 * them before that yields null.
 */
@JvmField val BACKSIDE: String? = null
@JvmField val FRONTSIDE: String? = null
@JvmField val SELFIE: String? = null
@JvmField val LIVENESS: String? = null
@JvmField val PASSIVE_LIVENESS: String? = null
@JvmField val NFCSCAN: String? = null
@JvmField val DATACHECKS: String? = null
@JvmField val ADDRESS_DOCUMENT: String? = null
@JvmField val NONE: String? = null
private val SECOND_SCAN: String? = null
private val THIRD_SCAN: String? = null
@JvmField val GENERAL: String? = null
@JvmField val UNKNOWN: String? = null
@JvmField val KEY_IEOS_NEXT_REQUIRED_ACTION: String? = null

// Fills in the string constants above when the file class is initialised.
private val constantsFilled = StringDecoder.fillConstants(
    Class.forName("com.renvovo.idscan.bento.enterprice.ResponseUploadKt"), 668
)

fun parseAction(action: String): Action {
    val state = when {
        // Second-attempt suffix is tested before third; an action matching neither counts as a
        // first attempt.
        action.endsWith(StringDecoder.decode(13099)) -> RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT
        action.endsWith(StringDecoder.decode(13100)) -> RequiredActionAttempted.REQUIRED_ACTION_THIRD_ATTEMPT
        else -> RequiredActionAttempted.REQUIRED_ACTION_FIRST_ATTEMPT
    }

    // Only the text before the first separator picks the action, so attempt suffixes never affect
    // the match; with no separator the whole string is used.
    return when (action.substringBefore(StringDecoder.decode(13101))) {
        StringDecoder.decode(13107) -> Action.BackSide
        StringDecoder.decode(13106) -> Action.FrontSide
        StringDecoder.decode(13108) -> Action.Selfie
        StringDecoder.decode(13110) -> Action.Liveness
        StringDecoder.decode(13102) -> Action.PassiveLiveness
        StringDecoder.decode(13105) -> Action.NfcScan
        StringDecoder.decode(13109) -> Action.DataChecks
        StringDecoder.decode(13103) -> Action.AddressDocument
        StringDecoder.decode(13104) -> Action.None
        else -> Action.Unknown
    }.apply {
        // Retry is true only for second and third attempts.
        retry = state in arrayOf(
            RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT,
            RequiredActionAttempted.REQUIRED_ACTION_THIRD_ATTEMPT
        )
        // The full input, suffix included, is kept on the result.
        rawAction = action
        attempt = state
    }
}
