package com.pelmelin.core.configuration

import java.util.Locale

/**
 * The language the screens are shown in, whatever the device's language.
 */
class Language(val locale: Locale)
