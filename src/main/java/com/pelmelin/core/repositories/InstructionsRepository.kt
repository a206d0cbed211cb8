/*
 * Decides whether VIZ or NFC instructions should be shown and records when the user has understood
 * them, using a private SharedPreferences file. Each document type gets its own boolean per mode,
 * keyed by a mode prefix plus the document type's string form. The shouldShow methods combine the
 * flow's settings with that stored flag, and the mark methods set the flag to true. A stored flag
 * hides the instructions only when the flow asks for first-use-only display.
 */
package com.pelmelin.core.repositories

import android.content.Context

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.flows.base.Flow

import strings.StringDecoder

class InstructionsRepository(context: Context) {

    companion object {
        private val SHARED_PREFS_NAME = StringDecoder.decode(31879)
        private val INSTRUCTION_KEY_PREFIX_NFC = StringDecoder.decode(31880)
        private val INSTRUCTION_KEY_PREFIX_VIZ = StringDecoder.decode(31881)
    }

    private val sharedPreferences = context.getSharedPreferences(
        SHARED_PREFS_NAME,
        Context.MODE_PRIVATE
    )

    private fun hasUserUnderstoodInstructions(prefsKey: String): Boolean {
        return sharedPreferences.getBoolean(prefsKey, false)
    }

    /**
     * The key appends the document type's string form to the prefix, so changing that string form
     * leaves previously stored flags unread.
     */
    private fun getVizPreferencesKey(internalDocumentType: InternalDocumentType) =
        INSTRUCTION_KEY_PREFIX_VIZ + internalDocumentType

    private fun getNfcPreferencesKey(internalDocumentType: InternalDocumentType) =
        INSTRUCTION_KEY_PREFIX_NFC + internalDocumentType

    fun shouldShowVizInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean {
        return shouldShowInstructions(flow, getVizPreferencesKey(internalDocumentType))
    }

    fun shouldShowNfcInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean {
        return shouldShowInstructions(flow, getNfcPreferencesKey(internalDocumentType))
    }

    private fun shouldShowInstructions(flow: Flow, prefKey: String): Boolean {
        // A play count of 0 disables the instructions.
        val instructionsPlayCount = flow.instructionsPlayCount
        if (instructionsPlayCount == 0) {
            return false
        }

        val onlyShowOnFirstUse = flow.shouldOnlyShowInstructionsOnFirstUse
        val userHasUnderstoodInstructions = hasUserUnderstoodInstructions(prefKey)
        // Example: first-use-only true with the flag stored gives false; if either is false the
        // result is true, so with first-use-only off the instructions show whenever the play count
        // is not 0.
        return !(onlyShowOnFirstUse && userHasUnderstoodInstructions)
    }

    private fun storeUserUnderstoodInstructions(key: String) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, true)
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // read right after already sees true.
        editor.apply()
    }

    fun markVizInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        storeUserUnderstoodInstructions(getVizPreferencesKey(internalDocumentType))
    }

    fun markNfcInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        storeUserUnderstoodInstructions(getNfcPreferencesKey(internalDocumentType))
    }

}
