/*
 * Converts date strings between storage and display order using the flow's DateFormat and
 * separator, and masks personal text when the flow asks for it. Both reordering functions find the
 * positions of Y, M and D in the format's name. formatDateToYYMMDD uses them to normalise user
 * input into YYMMDD; formatDate uses them to lay stored dates out for display.
 */
package com.pelmelin.core.utils

import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.flows.base.Flow
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import strings.Q

object FormatUtils {
    private val TAG: String? = null

    init {
        Q.a(FormatUtils::class.java, 1710)
    }

    /**
     * Input must be exactly six characters, or IllegalArgumentException is thrown. Each letter's
     * index in the name is taken as the start of its two-character field. For example, for a
     * format named DDMMYY, "311299" gives year "99", month "12" and day "31", so the result is
     * "991231".
     */
    fun formatDateToYYMMDD(dateFormat: DateFormat, dateString: String): String {
        if (dateString.length != 6) {
            throw IllegalArgumentException(Q.a(2999) + dateString + Q.a(3000))
        }
        val formatString = dateFormat.name
        val yearIndex = formatString.indexOf('Y')
        val monthIndex = formatString.indexOf('M')
        val dayIndex = formatString.indexOf('D')

        val year = dateString.substring(yearIndex, yearIndex + 2)
        val month = dateString.substring(monthIndex, monthIndex + 2)
        val day = dateString.substring(dayIndex, dayIndex + 2)

        return "$year$month$day" // Return in "YYMMDD" format
    }

    // String to Date
    fun formatStringToDate(date: String?): Date? {
        if (date != null && date.length == 10) {
            try {
                val formatter = SimpleDateFormat(Q.a(3001), Locale.getDefault())
                return formatter.parse(date)
            } catch (e: ParseException) {
            }
        }

        LogUtils.e(Q.a(3004), Q.a(3002) + date + Q.a(3003))
        return null
    }

    /**
     * When the flow masks personal data, every match of a fixed pattern is replaced with fixed
     * text; otherwise the receiver is returned unchanged.
     */
    fun String.mask(flow: Flow): String {
        return if (flow.shouldMaskPersonalData) {
            replace(Q.a(3007).toRegex(), Q.a(3008))
        } else {
            this
        }
    }

    /**
     * Treats six characters as YYMMDD and eight as YYYYMMDD, and returns any other length as it
     * is; a null input gives fixed text. For example, with DDMMYY and "/", "991231" fills slots 2,
     * 1 and 0 and gives "31/12/99", and "19991231" gives "31/12/1999".
     */
    fun formatDate(flow: Flow, dateString: String?): String {
        if (dateString == null) {
            return Q.a(2994)
        }

        val dateFormatString = flow.dateFormat.toString()
        val separator = flow.dateSeparator.toString()
        // Each date part takes two characters in the format name, so halving gives the part's position
        val yearIndex = dateFormatString.indexOf('Y') / 2
        val monthIndex = dateFormatString.indexOf('M') / 2
        val dayIndex = dateFormatString.indexOf('D') / 2
        val parts = arrayOfNulls<String>(3)

        return when (dateString.length) {
            6 -> {
                parts[yearIndex] = dateString.substring(0, 2)
                parts[monthIndex] = dateString.substring(2, 4)
                parts[dayIndex] = dateString.substring(4, 6)
                parts.joinToString(separator)
            }
            8 -> {
                parts[yearIndex] = dateString.substring(0, 4)
                parts[monthIndex] = dateString.substring(4, 6)
                parts[dayIndex] = dateString.substring(6, 8)
                parts.joinToString(separator)
            }
            else -> dateString
        }
    }
}
