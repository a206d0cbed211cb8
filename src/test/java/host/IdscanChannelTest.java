package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.dorvotec.idscan.dorvotec_idscan.CustomerJourneySample;
import com.dorvotec.idscan.dorvotec_idscan.DorvotecIdscanPlugin;
import com.dorvotec.idscan.dorvotec_idscan.IDScanPluginConstants;
import com.dorvotec.idscan.dorvotec_idscan.IDScanPluginDataManager;
import com.dorvotec.idscan.dorvotec_idscan.IDScanPluginLivenessActivity;
import com.dorvotec.idscan.dorvotec_idscan.IDScanPluginScannerActivity;
import com.wellenix.idfb.liveness.models.Configuration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class IdscanChannelTest {
    private final String channel = StringDecoder.decode(28928);
    private Activity activity;
    private Host host;

    @Before
    public void attach() {
        // The service is bound before the plugin is created, as HostRun does for the program.
        HostRun.bindLocalService(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host(activity, new DorvotecIdscanPlugin());
    }

    private Host.Answer call(String method, JSONObject arguments) throws Exception {
        Host.Answer answer = host.call(channel, method, arguments.toString());
        // Idling first lets any reply the plugin posts reach the answer before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private ShadowActivity.IntentForResult started(Class<?> type, int requestCode) {
        // Each check takes the started activity off the queue, so the next call sees its own. If
        // nothing was started, started.intent throws NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Each activity looks its layout up by hidden name and type: tokens find none (id 0). */
    private static void stopsAtItsLayout(Class<? extends Activity> type, Intent intent) {
        // fail() throws AssertionError, which is not a RuntimeException, so it escapes the catch
        // when setup succeeds.
        try {
            Robolectric.buildActivity(type, intent).setup();
            fail();
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            assertTrue(cause.toString(), cause instanceof Resources.NotFoundException);
        }
    }

    @Test
    public void eachCallStartsItsActivityWhichStopsAtItsLayoutLookup() throws Exception {
        Host.Answer scan = call(IDScanPluginConstants.documentScan_API,
                new JSONObject().put(IDScanPluginConstants.scannerType, IDScanPluginConstants.selfie));
        Intent scanner = started(IDScanPluginScannerActivity.class, IDScanPluginConstants.documentScanRequestCode).intent;
        assertEquals(IDScanPluginConstants.selfie, scanner.getStringExtra(IDScanPluginConstants.scannerType));
        stopsAtItsLayout(IDScanPluginScannerActivity.class, scanner);

        // The counts are sent as strings. The asserts below show they reach the liveness
        // configuration as ints.
        Host.Answer liveness = call(IDScanPluginConstants.startLivenessDetection_API, new JSONObject()
                .put(IDScanPluginConstants.actionTimeout, "10").put(IDScanPluginConstants.noOfActions, "3")
                .put(IDScanPluginConstants.noOfFaceImages, "1").put(IDScanPluginConstants.maxFailures, "2")
                .put(IDScanPluginConstants.minTimeoutTime, "4"));
        Intent livenessIntent = started(IDScanPluginLivenessActivity.class, IDScanPluginConstants.livenessScanRequestCode).intent;
        // The values are read from the shared data manager that the call filled in, not from the
        // intent.
        Configuration configuration = IDScanPluginDataManager.shared.livenessConfiguration;
        assertEquals(10, configuration.getActionTimeout());
        assertEquals(3, configuration.getNumberOfActions());
        assertEquals(4, configuration.getActionMinTime());
        stopsAtItsLayout(IDScanPluginLivenessActivity.class, livenessIntent);

        JSONObject ui = new JSONObject().put(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTIONS, new org.json.JSONArray()
                .put(new JSONObject().put(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_NAME, IDScanPluginConstants.CJ_ACTION_FRONT)
                        .put(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_TITLE, "Front side")));
        // The additional data is sent with a space; the extra holds it without the space, so the
        // plugin parsed it and wrote it out again.
        Host.Answer journey = call(IDScanPluginConstants.customerJourney_API, new JSONObject()
                .put(IDScanPluginConstants.customerJourneyToken, "token-1")
                .put(IDScanPluginConstants.customerJourneyUrlPrefix, "http://127.0.0.1:8080/")
                .put(IDScanPluginConstants.customerJourneyIdScanProfileID, "profile-1")
                .put(IDScanPluginConstants.customerJourneyAdditionalData, "{\"branch\": 7}")
                .put(IDScanPluginConstants.customerJourneyUIConfiguration, ui.toString()));
        Intent sample = started(CustomerJourneySample.class, IDScanPluginConstants.customerJourneyRequestCode).intent;
        assertEquals("token-1", sample.getStringExtra(IDScanPluginConstants.customerJourneyToken));
        assertEquals("{\"branch\":7}", sample.getStringExtra(IDScanPluginConstants.customerJourneyAdditionalData));
        assertEquals("Front side", IDScanPluginDataManager.shared.getUiConfiguration()
                .customerJourneyActionForString(IDScanPluginConstants.CJ_ACTION_FRONT).getTitle());
        // An action missing from the UI configuration falls back to the default title.
        assertEquals(IDScanPluginConstants.CJ_UI_DEFAULT_TITLE, IDScanPluginDataManager.shared.getUiConfiguration()
                .customerJourneyActionForString(IDScanPluginConstants.CJ_ACTION_BACK).getTitle());
        stopsAtItsLayout(CustomerJourneySample.class, sample);

        // No activity returned, so no call has an answer yet.
        assertNull(scan.kind);
        assertNull(liveness.kind);
        assertNull(journey.kind);
    }

    @Test
    public void aCancelledActivityIsHandledAndLeavesTheCallUnanswered() throws Exception {
        Host.Answer scan = call(IDScanPluginConstants.documentScan_API,
                new JSONObject().put(IDScanPluginConstants.scannerType, IDScanPluginConstants.utility));
        ShadowActivity.IntentForResult started = started(IDScanPluginScannerActivity.class, IDScanPluginConstants.documentScanRequestCode);
        // true means a result listener claimed the request code. A cancel still leaves the call
        // unanswered.
        assertTrue(host.activityBinding.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null));
        assertNull(scan.kind);
    }

    @Test
    public void badArgumentsAnswerTheErrorJson() throws Exception {
        JSONObject invalid = new JSONObject()
                .put(IDScanPluginConstants.errorCode, IDScanPluginConstants.ERROR_EXCEPTION_CODE)
                .put(IDScanPluginConstants.errorMessage, IDScanPluginConstants.invalidInput);
        // Bad input is answered as success, with the error JSON text as its value, not through
        // error().
        Host.Answer emptyType = call(IDScanPluginConstants.documentScan_API, new JSONObject().put(IDScanPluginConstants.scannerType, ""));
        assertEquals("success", emptyType.kind);
        assertEquals(invalid.toString(), emptyType.value);

        Host.Answer emptyToken = call(IDScanPluginConstants.customerJourney_API, new JSONObject()
                .put(IDScanPluginConstants.customerJourneyToken, "")
                .put(IDScanPluginConstants.customerJourneyUrlPrefix, "http://127.0.0.1:8080/")
                .put(IDScanPluginConstants.customerJourneyIdScanProfileID, "profile-1")
                .put(IDScanPluginConstants.customerJourneyAdditionalData, "")
                .put(IDScanPluginConstants.customerJourneyUIConfiguration, ""));
        assertEquals(invalid.toString(), emptyToken.value);

        // A missing key throws JSONException in the plugin, answered as error "0".
        Host.Answer missing = call(IDScanPluginConstants.startLivenessDetection_API, new JSONObject());
        assertEquals("error", missing.kind);
        assertEquals("0", missing.code);
        assertTrue(missing.message.contains(IDScanPluginConstants.actionTimeout));

        // A method name outside the constants is not implemented. None of the calls in this test
        // started an activity.
        assertEquals("not implemented", call("startLivenessDetection", new JSONObject()).kind);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
