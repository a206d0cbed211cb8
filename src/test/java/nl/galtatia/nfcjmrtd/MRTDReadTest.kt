package nl.galtatia.nfcjmrtd

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import java.net.URL
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.model.ChipReadOptions
import nl.galtatia.iddoc.connector.model.ClientServerReadIDSession
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlStatus.ReasonCode
import nl.galtatia.mrtd.model.AccessControlStatus.Verdict
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.utils.AccessAttemptTracker
import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import strings.StringDecoder.decode

/**
 * A passport read as the NFC screens start it: the read request from the MRZ, then
 * MRTDManager.readDocument from an activity, which ends at the build-date check.
 */
@RunWith(RobolectricTestRunner::class)
class MRTDReadTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Document number, date of birth and date of expiry, as jmrtd's BACKey takes them. The dates
     * match those given to withICAOMRZData below.
     */
    private val key = BACKey("NL0123456", "900101", "300101")

    /** The document server's session; without a token its metadata look-up reports an error. */
    private fun serverSession(): ReadIDSession = ClientServerReadIDSession(activity, object : ConnectorConfiguration {
        override var baseURL = URL("https://127.0.0.1/")
        override val applicationLevelTransportPins = emptyList<String>()
        override fun getBasicAuthCredentials() = arrayOf<String?>(null, null)
        override var accessKey: String? = null
        override var oAuthToken: String? = null
        override var readyToken: String? = null
        override val authMethod: ConnectorConfiguration.AuthMethod? = null
        override var httpRetries = 0
        override var httpWaitPeriod = 0L
        override var customHeaders = emptyMap<String, String>()
    }, object : ActiveAuthenticationChallenge {
        override fun getChallenge() = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
        override fun getSessionId() = "session-1"
    }, ChipReadOptions(), null)

    private fun passportBuilder() = MRTDReadRequestBuilder(activity).withICAOMRZData("P", "NLD", "900101", "300101")

    /**
     * The test relies on build calling back before it returns. If the callback came later,
     * request!! would throw a NullPointerException.
     */
    private fun build(builder: MRTDReadRequestBuilder, session: ReadIDSession, key: AccessKeySpec?): MRTDReadRequest {
        var request: MRTDReadRequest? = null
        builder.build(session, key, object : MRTDReadRequestBuilder.ResultCallback {
            override fun onResult(mrtdReadRequest: MRTDReadRequest) { request = mrtdReadRequest }
        })
        return request!!
    }

    @Test
    fun buildsAReadRequestForAPassportMrz() {
        val request = build(passportBuilder(), serverSession(), key)
        assertEquals(DocumentType.ICAO_MRTD, request.documentType)
        assertSame(key, request.accessKeySpec)
        // no metadata: BAC by default, PACE off, AA and EAC-CA on, short APDUs
        assertTrue(request.isBACByDefaultEnabled)
        assertFalse(request.isPACEEnabled)
        assertTrue(request.isAAEnabled && request.isEACCAEnabled)
        assertFalse(request.isExtendedLengthAPDUEnabled)
    }

    @Test
    fun buildNeedsMrzDataThenAnAccessKeyAndWithoutTheServerTheBundledDatabase() {
        val session = serverSession()
        // The messages are hidden strings, so they are compared through decode rather than as
        // literal text.
        assertEquals(decode(25099), assertThrows(IllegalStateException::class.java) {
            build(MRTDReadRequestBuilder(activity), session, key) }.message)
        assertEquals(decode(25094), assertThrows(IllegalArgumentException::class.java) {
            build(passportBuilder(), session, null) }.message)
        // a later build of the session reuses the key it was given once
        build(passportBuilder(), session, key)
        // This key argument is null, yet the request carries the key from the build just above,
        // because the session keeps it.
        assertSame(key, build(passportBuilder(), session, null).accessKeySpec)
        // a session that is not the document server's reads the bundled database, an asset the tree lacks
        assertEquals(decode(25868), assertThrows(IllegalArgumentException::class.java) {
            build(passportBuilder(), ReadIDSession(), key) }.message)
    }

    /** A failed access attempt makes the next request of the session try the other protocol (PACE). */
    @Test
    fun aFailedAccessAttemptTogglesPaceForTheNextRequest() {
        val session = serverSession()
        val status = AccessControlStatus()
        // This one failed BAC status is reused for both attempts below. Only the reader status
        // passed with it differs.
        status.setBAC(Verdict.PRESENT_FAILED, ReasonCode.INSUFFICIENT_CREDENTIALS, key, null)
        // a wrong key alone is no failure while the reader goes on
        AccessAttemptTracker.recordAccessAttempt(session, AccessControlType.BAC, status, ReaderStatus.READING.withReason(ReaderStatus.ReasonCode.FINE))
        assertFalse(AccessAttemptTracker.hasFailedAttempt(session))
        assertFalse(build(passportBuilder(), session, key).isPACEEnabled)
        // the applet could not be selected: a failure
        AccessAttemptTracker.recordAccessAttempt(session, AccessControlType.BAC, status,
            ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.COULD_NOT_SELECT_AID))
        assertTrue(AccessAttemptTracker.hasFailedAttempt(session))
        // After a recorded failure, the same builder and key now give a request with PACE on.
        assertTrue(build(passportBuilder(), session, key).isPACEEnabled)
    }

    @Test
    fun resumesAreCountedOnlyWhileAResumeStateIsKept() {
        val session = serverSession()
        // No resume state has been set, so nothing is counted yet.
        assertEquals(0, AccessAttemptTracker.countResume(session))
        val state = java.util.ArrayList<Int>()
        AccessAttemptTracker.setResumeState(session, state)
        assertEquals(1, AccessAttemptTracker.countResume(session))
        assertEquals(2, AccessAttemptTracker.countResume(session))
        assertSame(state, AccessAttemptTracker.getResumeState(session))
        AccessAttemptTracker.setResumeState(session, null)
        // With the state cleared, the count stays at 2: it is neither raised nor reset.
        assertEquals(2, AccessAttemptTracker.countResume(session))
    }

    /**
     * BuildInfo.buildDate is this build's day; the check parses it with a hidden date format (a
     * token here), which fails, and an unparsable date counts as expired: the NFC help dialog
     * shows and no read starts, so the callback hears nothing.
     */
    @Test
    fun readDocumentStopsAtTheBuildDateCheck() {
        val request = build(passportBuilder(), serverSession(), key)
        // Every method of this callback throws. A call on any thread the looper runs would fail
        // the test.
        val callback = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MRTDProgressCallback::class.java)) { _, method, _ ->
            throw AssertionError("callback " + method.name)
        } as MRTDProgressCallback
        MRTDManager.readDocument(activity, request, callback)
        // Runs whatever readDocument posted to the main thread, so the dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(decode(35945), shadowOf(dialog).title)
        // returned before the NFC state receiver (and reader mode)
        assertTrue(shadowOf(activity.application).registeredReceivers.none { it.intentFilter.hasAction(decode(35942)) })
    }
}
