package com.wellenix.mjcs.customerJourney

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.renvovo.idscan.bento.enterprice.Credentials
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.journey.ImageQualityCheck
import com.renvovo.idscan.bento.enterprice.journey.RequiredActionAttempted
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo
import com.wellenix.mjcs.CustomerJourneyEventListener
import com.wellenix.mjcs.MjcsEventService
import com.wellenix.mjcs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class CustomerJourneyActivityTest {

    private val calls = mutableListOf<String>()

    private val listener = object : CustomerJourneyEventListener {
        override fun onServerInfo(info: ResponseVersionInfo) { calls += "onServerInfo" }
        override fun onJourneyCompleted(responseJourney: ResponseJourney) { calls += "onJourneyCompleted" }
        override fun onJourneyFailed(customerJourneyError: CustomerJourneyError) {
            calls += "onJourneyFailed ${customerJourneyError.code} ${customerJourneyError.message} ${customerJourneyError.journeyId}"
        }
        override fun onJourneyCanceled(customerJourneyError: CustomerJourneyError) { calls += "onJourneyCanceled" }
    }

    /**
     * Starts a journey from a host activity and returns the intent it started. The system's part:
     * binding MjcsEventService hands out the service's own binder.
     */
    private fun startJourney(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MjcsEventService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MjcsEventService::class.java), service.onBind(null))
        service.customerJourneyEventListener = listener

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = CustomerJourneyConfig.Builder("http://127.0.0.1:8080/journey", Credentials().setToken("token-1"))
            .setJourneyId("journey-1")
            .build()
        CustomerJourneyActivity.startActivity(host, config, DefaultCustomerJourneyNavigator())
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun journeyStartOpensTheJourneyAndEndsAtItsListener() {
        val started = startJourney()
        assertEquals(CustomerJourneyActivity::class.java.name, started.component!!.className)
        val journey = Robolectric.buildActivity(CustomerJourneyActivity::class.java, started).setup().get()
        save(journey, "journey-screen.png")
        shadowOf(Looper.getMainLooper()).idle()

        // The service is built first; its built-in certificate pins are tokens, so OkHttp refuses them.
        assertEquals(1, calls.size)
        assertTrue(calls[0], calls[0].startsWith("onJourneyFailed ${CustomerJourneyError.WEB_INITIALIZING_BAD_URL} pins must start with 'sha256/' or 'sha1/'"))
        assertTrue(calls[0].endsWith(" journey-1"))
        assertTrue(journey.isFinishing)
    }

    /** Turning the device re-creates the journey's screen while a step's screen shows. */
    @Test
    fun aJourneyRecreatedWhileAStepShowsStartsAfresh() {
        val controller = Robolectric.buildActivity(CustomerJourneyActivity::class.java, startJourney()).setup()
        controller.get().supportFragmentManager.beginTransaction().add(R.id.container, TripleScanFragment(
            ImageQualityCheck(null, null, null, null), RequiredActionAttempted.REQUIRED_ACTION_SECOND_ATTEMPT, null)).commitNow()

        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.isEmpty())
    }

    private fun save(activity: Activity, name: String) {
        val decor = activity.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(screen))
        FileOutputStream(File(System.getProperty("host.out", "target"), name)).use {
            screen.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
