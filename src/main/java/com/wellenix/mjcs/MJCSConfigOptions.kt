/*
 * Holds three switches and fills them from a JSON file in the app assets. loadDefaultOptions
 * starts from the field initialisers, true for logo and release mode and false for the cancel
 * override, and replaces each one only when its key is present. On IOException or JSONException
 * the remaining fields keep their current values and the instance is still returned.
 */
package com.wellenix.mjcs

import android.content.Context
import com.wellenix.bento.annotation.Internal
import com.wellenix.mjcs.util.IOUtils
import java.io.IOException
import strings.Q
import org.json.JSONException
import org.json.JSONObject

@Internal
class MJCSConfigOptions private constructor() {
    @Internal
    var mjcsLogoShow = true

    @Internal
    var mjcsReleaseMode = true

    @Internal
    var isOverrideDocumentScannerCancelEnabled = false

    companion object {
        init {
            Q.a(MJCSConfigOptions::class.java, 396)
        }

        private val DEFAULT_RELEASE_MODE = false
        private val DEFAULT_LOGO_SHOW = false
        private val DEFAULT_CANCEL_OVERRIDE = false

        @Internal
        fun loadDefaultOptions(context: Context): MJCSConfigOptions {
            val MJCS_OVERRIDE_CANCEL = Q.a(33420)
            val MJCS_MODE = Q.a(33421)
            val MJCS_LOGO_SHOW = Q.a(33422)

            val customerJourneyOptions = MJCSConfigOptions()
            val am = context.assets
            try {
                val `is` = am.open(Q.a(33424))
                val jsonString = IOUtils.toString(`is`)
                val json = JSONObject(jsonString)
                if (json.has(MJCS_LOGO_SHOW)) {
                    // getBoolean accepts a JSON boolean or the strings true and false; any other
                    // value throws JSONException, which stops parsing and keeps the fields set so
                    // far.
                    customerJourneyOptions.mjcsLogoShow = json.getBoolean(MJCS_LOGO_SHOW)
                }
                if (json.has(MJCS_MODE)) {
                    customerJourneyOptions.mjcsReleaseMode = json.getBoolean(MJCS_MODE)
                }
                if (json.has(MJCS_OVERRIDE_CANCEL)) {
                    customerJourneyOptions.isOverrideDocumentScannerCancelEnabled =
                        json.getBoolean(MJCS_OVERRIDE_CANCEL)
                }
            } catch (ignore: IOException) {
            } catch (ignore: JSONException) {
            }

            return customerJourneyOptions
        }
    }
}
