package com.wellenix.mjcs

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.wellenix.mjcs.util.PreferenceHelper
import java.util.Locale
import strings.Q

/**
 * Base of the SDK's screens: shown in the language set with [MJCS.setLanguage], if any.
 */
open class MJCSActivity : AppCompatActivity() {
    /**
     * The locale has to be set here, before the base context is attached, since a base context can
     * be attached only once.
     */
    override fun attachBaseContext(newBase: Context) {
        val language = PreferenceHelper.defaultPrefs(newBase).getString(Q.a(15860), null)
        // With no stored language, the system's configuration is used unchanged.
        if (language == null) {
            super.attachBaseContext(newBase)
            return
        }
        val configuration = Configuration(newBase.resources.configuration)
        // The stored string is taken as the language code, and the region is left empty.
        configuration.setLocale(Locale(language))
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }
}
