package com.pelmelin.core.configuration

/**
 * Text put between the parts of a shown date; [toString] gives it.
 */
enum class DateSeparator(private val separator: String) {
    HYPHENS("-"),
    SLASHES("/"),
    DOTS(".");

    /**
     * Gives the bare separator, e.g. DOTS gives "." rather than "DOTS".
     */
    override fun toString(): String = separator
}
