package com.renvovo.idscan.bento.enterprice

import android.os.Parcel
import com.google.gson.GsonBuilder
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.journey.RequiredActionAttempted
import com.renvovo.idscan.bento.enterprice.response.data.EnterpriseJourneyStep
import com.renvovo.idscan.bento.enterprice.utils.HighLevelResultEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import strings.Q

/** Journey replies use the runtime's tokens: action names, separator and attempt suffixes are "sN". */
@RunWith(RobolectricTestRunner::class)
class ResponseUploadActionTest {

    private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    private fun reply(requiredAction: String, entryData: String) = gson.fromJson(
        """{"PersonEntryId":"j1","RequiredAction":"$requiredAction","EntryData":{$entryData}}""",
        ResponseUpload::class.java
    )

    @Test
    fun secondAttemptBackSideWithNextNfcAndTripleScanReason() {
        val raw = Q.a(13107) + Q.a(13101) + Q.a(13099)
        val response = reply(raw, """"${Q.a(5643)}":"${Q.a(13105)}","${Q.a(5630)}":"${Q.a(6867)}"""")

        val action = response.getRequiredAction()
        assertSame(Action.BackSide, action)
        // A second-attempt suffix marks the action as a retry.
        assertTrue(action.isRetry)
        assertEquals(RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT, action.attempt)
        // The raw string is kept verbatim on the parsed action.
        assertEquals(raw, action.rawAction)
        assertEquals(HighLevelResultEnum.REFER, response.tripleScanReason)

        val next = response.nextRequiredAction
        assertSame(Action.NfcScan, next)
        // The next action carries no suffix, so it is a first attempt and not a retry.
        assertFalse(next.isRetry)
        assertEquals(RequiredActionAttempted.REQUIRED_ACTION_FIRST_ATTEMPT, next.attempt)
    }

    @Test
    fun thirdAttemptLivenessHidesTripleScanAndUnknownNextAction() {
        val response = reply(Q.a(13110) + Q.a(13101) + Q.a(13100), """"${Q.a(5630)}":"${Q.a(6867)}"""")

        assertSame(Action.Liveness, response.getRequiredAction())
        // The attempt is read from the shared Action.Liveness object, so attempt state lives on
        // that singleton across tests.
        assertEquals(RequiredActionAttempted.REQUIRED_ACTION_THIRD_ATTEMPT, Action.Liveness.attempt)
        // With no triple-scan key in the entry data, the reason is null.
        assertNull(response.tripleScanReason)
        // With no next-action key, the result is Unknown rather than null.
        assertSame(Action.Unknown, response.nextRequiredAction)
    }

    @Test
    fun aJourneyStepComesBackFromAParcelWithItsResultOrUndefined() {
        fun parcelled(result: String): HighLevelResultEnum {
            val parcel = Parcel.obtain()
            EnterpriseJourneyStep(highLevelResult = result).writeToParcel(parcel, 0)
            // Rewind the parcel before reading back what was written.
            parcel.setDataPosition(0)
            return EnterpriseJourneyStep.CREATOR.createFromParcel(parcel).stepHighLevelResult
        }
        assertEquals(HighLevelResultEnum.PASSED, parcelled("Passed"))
        // Result matching is case-sensitive: lower-case "passed" falls back to UNDEFINED.
        assertEquals(HighLevelResultEnum.UNDEFINED, parcelled("passed"))
    }
}
