/*
 * Parses the server's list of active authentication challenges into ActiveAuthChallenge objects,
 * which all share one server time offset.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Log
import strings.Q
import org.json.JSONException
import org.json.JSONObject

internal class ActiveAuthChallenges private constructor(val challenges: MutableList<ActiveAuthChallenge>){
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject, serverTimeOffset: Long): ActiveAuthChallenges? {
            // A missing array or a non-object element throws JSONException, which is logged and
            // turns the whole result into null; an empty array yields an empty list.
            try {
                val challenges: MutableList<ActiveAuthChallenge> = mutableListOf()
                val challengePairs = json.getJSONArray(Q.a(25720))
                for (i in 0 until challengePairs.length()) {
                    val challenge = challengePairs.getJSONObject(i)
                    challenges.add(ActiveAuthChallenge.fromJson(challenge, serverTimeOffset))
                }
                return ActiveAuthChallenges(challenges)
            } catch (exception: JSONException) {
                Log.e(Q.a(25722), Q.a(25723), exception)
                return null
            }
        }
    }
}
