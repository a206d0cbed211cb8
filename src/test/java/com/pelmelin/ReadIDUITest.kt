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
import androidx.fragment.app.FragmentActivity
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.fragments.NfcReadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun save(activity: Activity, name: String) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Starts the intent of [flow], shows both screens (saved as PNGs), waits for the read to reach
     * the build-date check, then backs out as a user would; returns the failure the caller gets.
     */
    private fun readAndCancel(flow: Flow, png: String): Pair<Activity, NfcReadFragment> {
        installNfc()
        val intent = ReadIDUI.createIntent(RuntimeEnvironment.getApplication(), flow)
        assertEquals(PortraitOnlyReadIDActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, intent).setup().get()
        idle()
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.single() as NfcReadFragment

        // the read runs to MRTDManager's build-date check: it shows its help dialog, no read starts
        val deadline = System.currentTimeMillis() + 20000
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertEquals(StringDecoder.decode(35945), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(!shadowOf(NfcAdapter.getDefaultAdapter(activity)).isInReaderMode)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // screen 0: the instruction; its button leads to screen 1, the read screen
        val switcher = activity.findViewById<android.widget.ViewSwitcher>(R.id.screenSwitcher)
        assertEquals(0, switcher.displayedChild)
        save(activity, "nfc-instruction-$png")
        switcher.getChildAt(0).findViewById<View>(R.id.btnPrimary).performClick()
        idle()
        assertEquals(1, switcher.displayedChild)
        assertEquals(activity.getString(R.string.readid_waiting_for_chip),
            activity.findViewById<TextView>(R.id.instructionText).text.toString())
        save(activity, "nfc-read-$png")

        // back: from the read screen to the instruction, then out of the scan
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(0, switcher.displayedChild)
        Thread.sleep(600) // navigation is blocked for 500 ms after each screen change
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        return activity to fragment
    }

    @Test
    fun passportFlowOpensTheReadScreenAndReportsTheCancelToTheCaller() {
        readAndCancel(NFCOnlyFlow(ICAONFCAccessKey("L898902C3", "740812", "120415", DocumentType.PASSPORT), null), "passport.png")
        val failure = ReadIDUI.getFailure()!!
        assertEquals(FailureReason.USER_CANCELLED, failure.failureReason)
        assertEquals(Screen.NFC_ANIMATION, failure.screen)
        assertEquals(1, failure.nfcAttempts)
    }

    @Test
    fun canFlowForAnIdentityCardRunsTheSameWay() {
        readAndCancel(NFCOnlyFlow(CANNFCAccessKey("123456", DocumentType.IDENTITY_CARD_TD1), null), "id-card.png")
        val failure = ReadIDUI.getFailure()!!
        assertEquals(FailureReason.USER_CANCELLED, failure.failureReason)
        assertEquals(1, failure.nfcAttempts)
    }
}
