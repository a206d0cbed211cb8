/*
 * Turns a versioned JSON settings object into chip-reading options: which data groups to read, the
 * session type, which access-control and authentication steps are on, and an optional transport
 * certificate. fromJson reads a version number and applies every block whose threshold that
 * version meets, so higher versions add fields on top of lower ones. All setters are private, so
 * values come only from the defaults or from fromJson.
 */
package nl.galtatia.iddoc.connector.model

import java.io.Serializable
import java.security.cert.Certificate
import nl.galtatia.mrtd.model.DGsEnum
import nl.galtatia.mrtd.model.SessionType
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

open class ChipReadOptions() : Serializable {
    var dataGroups: Set<DGsEnum>? = emptySet()
        get() = field.takeIf { !it.isNullOrEmpty() }
        private set
    var sessionType: SessionType = SessionType.STANDARD
        private set
    var paceEnabled: Boolean = true
        private set
    var bacEnabled: Boolean = true
        private set
    var eacEnabled: Boolean = false
        private set
    var activeAuthEnabled: Boolean = false
        private set
    var transportCertificate: Certificate? = null
        private set

    companion object JsonParser {

        /**
         * Any JSONException from a missing or mistyped field becomes an IllegalArgumentException.
         * The nested object is read before the version is checked. A version below 2 runs no block
         * and is then rejected. For example, version 3 sets session type, groups, PACE and BAC,
         * and leaves EAC and active authentication at false.
         */
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun fromJson(settings: JSONObject): ChipReadOptions {
            val obj = ChipReadOptions()
            try {
                val ris = settings.getJSONObject(StringDecoder.decode(36983))
                val v = settings.getInt(StringDecoder.decode(36984))
                if (v >= 2) {
                    try {
                        obj.sessionType =
                            SessionType.valueOf(ris.optString(StringDecoder.decode(36986)))
                    } catch (e: IllegalArgumentException) {
                        obj.sessionType = SessionType.STANDARD
                    }
                    // Data groups are parsed only when this flag is true. Otherwise they stay
                    // empty and the getter returns null.
                    if (ris.getBoolean(StringDecoder.decode(36988))) {
                        obj.dataGroups = JsonHelper.parseDataGroups(ris, StringDecoder.decode(36989))
                    }
                }
                if (v >= 3) {
                    obj.paceEnabled = ris.getJSONObject(StringDecoder.decode(36990)).getBoolean(StringDecoder.decode(36981))
                    obj.bacEnabled = ris.getJSONObject(StringDecoder.decode(36991)).getBoolean(StringDecoder.decode(36981))
                }
                if (v == 4) { // version 4 only: EAC flag stored at the top level
                    obj.eacEnabled = ris.getBoolean(StringDecoder.decode(36992))
                    obj.activeAuthEnabled = false
                }
                if (v >= 4) {
                    obj.transportCertificate = JsonHelper.parseCertificate(ris, StringDecoder.decode(36993))
                }
                // From version 5, both the EAC and the active-authentication flags come from a
                // nested object. The top-level EAC read above runs for version 4 only.
                if (v >= 5) {
                    val opts = ris.getJSONObject(StringDecoder.decode(36994))
                    obj.eacEnabled = opts.getBoolean(StringDecoder.decode(36995))
                    obj.activeAuthEnabled = opts.getBoolean(StringDecoder.decode(36996))
                }

                if (v < 2) {
                    throw IllegalArgumentException(StringDecoder.decode(36997) + v + StringDecoder.decode(36998))
                }
            } catch (e: JSONException) {
                throw IllegalArgumentException(StringDecoder.decode(36999))
            }

            return obj
        }
    }

}
