package com.pelmelin.core.configuration

/**
 * Order of year, month and day in a six-digit date; the name spells it, two letters per part.
 */
enum class DateFormat {
    /**
     * Each name spells the digit order: in DDMMYY the first two digits are the day.
     */
    YYMMDD,
    DDMMYY,
    MMDDYY
}
