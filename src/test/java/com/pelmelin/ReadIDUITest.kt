package com.pelmelin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.fragment.app.FragmentActivity
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.exceptions.NFCNotSupportedException
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.fragments.NfcReadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowNfcAdapter
import strings.StringDecoder
import java.io.File
import java.net.URL
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.model.ActiveAuthChallenge
import nl.galtatia.iddoc.connector.model.ChipReadOptions
import nl.galtatia.iddoc.connector.model.ClientServerReadIDSession
import nl.galtatia.mrtd.model.ReadIDSession
import org.json.JSONObject

@RunWith(RobolectricTestRunner::class)
class ReadIDUITest {

    /**
     * The device's NFC adapter, switched on, reachable under the service names the code asks for
     * (the runtime stand-in's tokens).
     */
    private fun installNfc() {
        val app = RuntimeEnvironment.getApplication()
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val nfcManager = app.getSystemService(Context.NFC_SERVICE) as NfcManager
        shadowOf(nfcManager.defaultAdapter).setEnabled(true)
        val contextImpl = Shadow.extract<ShadowContextImpl>(app.baseContext)
        contextImpl.setSystemService(StringDecoder.decode(26681), nfcManager)
        contextImpl.setSystemService(StringDecoder.decode(25019), nfcManager)
    }

    /** The scan data is process-wide: each test ends as the host does after a result. */
    @After
    fun clearData() = ReadIDUI.clearAllData()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun save(activity: Activity, name: String) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A session of the document server, as a host hands one in: its challenge is still valid. */
    private fun serverSession(): ReadIDSession {
        val challenge = JSONObject()
            .put(StringDecoder.decode(26976), "AQIDBAUGBwg=")
            .put(StringDecoder.decode(26977), System.currentTimeMillis() + 3600000)
            .put(StringDecoder.decode(26978), "session-1")
        return ClientServerReadIDSession(RuntimeEnvironment.getApplication(), object : ConnectorConfiguration {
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
        }, ActiveAuthChallenge.fromJson(challenge, 0), ChipReadOptions(), null)
    }

    /**
     * Starts the intent of [flow] and returns the activity once its fragment has started the read
     * (so far as it goes); exceptions the read's coroutines leave uncaught go to [uncaught].
     */
    private fun start(flow: Flow, uncaught: MutableList<Throwable>): FragmentActivity {
        installNfc()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        val intent = ReadIDUI.createIntent(RuntimeEnvironment.getApplication(), flow)
        assertEquals(PortraitOnlyReadIDActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, intent).setup().get()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.single() is NfcReadFragment)
        return activity
    }

    /** The instruction screen, its button to the read screen, back to the instruction, back out. */
    private fun showScreensAndCancel(activity: FragmentActivity, png: String) {
        val switcher = activity.findViewById<ViewSwitcher>(R.id.screenSwitcher)
        assertEquals(0, switcher.displayedChild)
        save(activity, "nfc-instruction-$png")
        switcher.getChildAt(0).findViewById<View>(R.id.btnPrimary).performClick()
        idle()
        assertEquals(1, switcher.displayedChild)
        assertEquals(activity.getString(R.string.readid_waiting_for_chip),
            activity.findViewById<TextView>(R.id.instructionText).text.toString())
        save(activity, "nfc-read-$png")
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(0, switcher.displayedChild)
        Thread.sleep(600) // the activity blocks navigation for 500 ms after each screen change
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /** With the server's session the read request is built and the read reaches MRTDManager's build-date check. */
    private fun readUpToTheBuildDateCheck(flow: Flow, png: String) {
        flow.readIDSession = serverSession()
        val uncaught = mutableListOf<Throwable>()
        val activity = start(flow, uncaught)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(StringDecoder.decode(35945), shadowOf(dialog).title)
        assertFalse(shadowOf(NfcAdapter.getDefaultAdapter(activity)).isInReaderMode)
        dialog.dismiss()
        showScreensAndCancel(activity, png)
        assertEquals(listOf<Throwable>(), uncaught)
        val failure = ReadIDUI.getFailure()!!
        assertEquals(FailureReason.USER_CANCELLED, failure.failureReason)
        assertEquals(Screen.NFC_ANIMATION, failure.screen)
        assertEquals(1, failure.nfcAttempts)
    }

    @Test
    fun passportReadFromTheIntentReachesTheBuildDateCheckAndTheCallerGetsTheCancel() {
        readUpToTheBuildDateCheck(NFCOnlyFlow(ICAONFCAccessKey("L898902C3", "740812", "120415", DocumentType.PASSPORT), null), "passport.png")
    }

    @Test
    fun canReadOfAnIdentityCardRunsTheSameWayAndWithoutTheServerStopsAtTheReadRequest() {
        readUpToTheBuildDateCheck(NFCOnlyFlow(CANNFCAccessKey("123456", DocumentType.IDENTITY_CARD_TD1), null), "id-card.png")

        // a local session: building the read request loads the bundled metadata database, which the tree lacks
        ReadIDUI.clearAllData()
        val uncaught = mutableListOf<Throwable>()
        val activity = start(NFCOnlyFlow(CANNFCAccessKey("123456", DocumentType.IDENTITY_CARD_TD1), null), uncaught)
        assertEquals(StringDecoder.decode(25868), (uncaught.single() as IllegalArgumentException).message)
        showScreensAndCancel(activity, "id-card-local.png")
        assertEquals(0, ReadIDUI.getFailure()!!.nfcAttempts)
    }

    @Test
    fun createIntentChecksTheDeviceAndTheFlow() {
        val context = RuntimeEnvironment.getApplication()
        val passport = ICAONFCAccessKey("L898902C3", "740812", "120415", DocumentType.PASSPORT)
        // no NFC adapter and no VIZ fallback
        assertThrows(NFCNotSupportedException::class.java) { ReadIDUI.createIntent(context, NFCOnlyFlow(passport, null)) }

        // CAN entry with BAC only: the VIZ screens' classes are checked first (by hidden names) and are not there
        installNfc()
        val flow = NFCWithAccessControlFlow()
        flow.manualInputMode = ManualInputMode.CAN_ONLY
        flow.accessControlOption = AccessControlOption.BAC_ONLY
        val error = assertThrows(IllegalStateException::class.java) { ReadIDUI.createIntent(context, flow) }
        assertEquals(StringDecoder.decode(20901), error.message)
    }

    /** A reset returns to the flow's own access key and document type, and to the selection as it was made. */
    @Test
    fun resetDataReturnsToTheFlowsKeyAndToTheSelection() {
        installNfc()
        val passport = ICAONFCAccessKey("L898902C3", "740812", "120415", DocumentType.PASSPORT)
        ReadIDUI.createIntent(RuntimeEnvironment.getApplication(), NFCOnlyFlow(passport, null))
        val data = ReadIDDataRepository()
        data.setNfcAccessData(CANNFCAccessKey("123456", DocumentType.IDENTITY_CARD_TD1), null)
        data.resetData(clearFailure = false, clearSelectedInternalDocumentTypes = false)
        assertEquals(passport, data.nfcAccessKey)
        assertEquals(listOf(InternalDocumentType.PASSPORT), data.internalDocumentTypes)

        val selection = listOf(InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2)
        data.setSelectedInternalDocumentTypes(selection)
        data.resetData(clearFailure = false, clearSelectedInternalDocumentTypes = false)
        data.internalDocumentType = InternalDocumentType.IDENTITY_CARD_TD2
        data.resetData(clearFailure = false, clearSelectedInternalDocumentTypes = false)
        assertEquals(selection, data.internalDocumentTypes)
    }
}
