/*
 * Turns a read session's machine-readable document text into display lines. ICAO content supplies
 * its mrzString and EDL content its saiString, and both are cut into lines of equal length chosen
 * from the total length.
 */
package com.pelmelin.nfc.utils

import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession

fun ReadIDSession?.getDocumentLines(): List<String>? {
    val content = this?.documentContent

    return when (content) {
        is ICAODocumentContent -> {
            content.mrzString.splitMrzLines()
        }

        is EDLDocumentContent -> {
            content.saiString.splitMrzLines()
        }

        else -> null
    }
}

private fun String?.splitMrzLines(): List<String>? {
    // Null or empty text gives null, so callers treat a missing zone the same as having no lines.
    val mrz = this?.takeIf { it.isNotEmpty() } ?: return null

    // Three lines of 30, two of 36 or two of 44 characters; any other length stays one line
    val lineLength = when {
        mrz.length / 3 == 30 -> 30
        mrz.length / 2 == 36 -> 36
        mrz.length / 2 == 44 -> 44
        else -> return listOf(mrz)
    }
    // For 88 characters, 88 / 3 is 29 and 88 / 2 is 44, so the loop cuts [0, 44) and [44, 88).
    val numLines = mrz.length / lineLength

    return (0 until numLines).map { i ->
        mrz.substring(
            startIndex = i * lineLength,
            endIndex = (i + 1) * lineLength
        )
    }
}
