/*
 * Launches the three scan activities and relays their outcomes to the registered listener. Each
 * start method reads its inputs from the JSON parameters, stores any shared configuration in
 * IDScanPluginDataManager.shared, then starts an Activity for result with a request code specific
 * to the operation. onActivityResult matches that request code and RESULT_OK and hands the
 * corresponding result object from the shared data manager to the listener. The launched
 * activities must have stored their result there before finishing. Invalid input is answered at
 * once through the listener with an error JSON instead of starting anything.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import android.app.Activity;
import android.content.Intent;

import com.wellenix.idfb.liveness.models.Configuration;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IDScanPlugin {

    IDScanPluginListener listener=null;
    private static String TAG;

    // TAG is filled in at class load from the encoded string table
    static {
        StringDecoder.initFields(IDScanPlugin.class, 1102);
    }

    public void startLivenessDetection(JSONObject jsonParams, Activity currentActivity) throws JSONException {
        // Each value is read as a string and then parsed, so a missing key throws JSONException
        // while a non-numeric string such as "abc" throws NumberFormatException.
        int actionTimeout = Integer.parseInt(jsonParams.getString(IDScanPluginConstants.actionTimeout));
        int noOfActions = Integer.parseInt(jsonParams.getString(IDScanPluginConstants.noOfActions));
        int noOfFaceImages = Integer.parseInt(jsonParams.getString(IDScanPluginConstants.noOfFaceImages));
        int maxFailures = Integer.parseInt(jsonParams.getString(IDScanPluginConstants.maxFailures));
        int minTimeoutTime = Integer.parseInt(jsonParams.getString(IDScanPluginConstants.minTimeoutTime));

        Configuration configuration = new Configuration();
        configuration.setActionTimeout(actionTimeout);
        configuration.setNumberOfActions(noOfActions);
        configuration.setNumberOfFaceImages(noOfFaceImages);
        configuration.setNumberOfMaxFailures(maxFailures);
        configuration.setActionMinTime(minTimeoutTime);
        // The configuration travels through the shared data manager, not the Intent, so it must be
        // stored before the liveness Activity starts.
        IDScanPluginDataManager.shared.livenessConfiguration = configuration;

        // Only this launch is posted to the UI thread; the other two start their activities on the
        // calling thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(currentActivity, IDScanPluginLivenessActivity.class);
                currentActivity.startActivityForResult(intent,
                        IDScanPluginConstants.livenessScanRequestCode);
            }
        });
    }

    public void documentScan(JSONObject jsonParams, Activity activity) throws JSONException {
        String scannerType = jsonParams.getString(IDScanPluginConstants.scannerType);
        // An empty scanner type reports invalidInput and starts nothing, while a missing key
        // throws JSONException instead.
        if (scannerType.isEmpty()) {
            sendErrorResult(IDScanPluginConstants.invalidInput, IDScanPluginConstants.documentScan_API);
            return;
        }

        Intent intent = new Intent(activity, IDScanPluginScannerActivity.class);
        intent.putExtra(IDScanPluginConstants.scannerType, scannerType);
        activity.startActivityForResult(intent, IDScanPluginConstants.documentScanRequestCode);
    }

    public void startCustomerJourneyActivity(JSONObject jsonParams, Activity activity) throws JSONException {
        String token = jsonParams.getString(IDScanPluginConstants.customerJourneyToken);
        String urlPrefix = jsonParams.getString(IDScanPluginConstants.customerJourneyUrlPrefix);
        String iDScanProfileID = jsonParams.getString(IDScanPluginConstants.customerJourneyIdScanProfileID);
        String additionalData = jsonParams.getString(IDScanPluginConstants.customerJourneyAdditionalData);
        String uiConfiguration = jsonParams.getString(IDScanPluginConstants.customerJourneyUIConfiguration);

        // All five keys must be present, because getString throws on a missing key, but only
        // token, URL prefix and profile ID must also be non-empty.
        if (token.isEmpty() || urlPrefix.isEmpty() || iDScanProfileID.isEmpty()) {
            sendErrorResult(IDScanPluginConstants.invalidInput, IDScanPluginConstants.customerJourney_API);
            return;
        }

        Intent intent = new Intent(activity, CustomerJourneySample.class);
        intent.putExtra(IDScanPluginConstants.customerJourneyToken, token);
        intent.putExtra(IDScanPluginConstants.customerJourneyUrlPrefix, urlPrefix);
        intent.putExtra(IDScanPluginConstants.customerJourneyIdScanProfileID, iDScanProfileID);

        // Additional data is parsed and reserialized, so malformed JSON throws before the Activity
        // starts, and an empty string leaves the extra unset.
        if (additionalData != null && additionalData.length() > 0) {
            JSONObject jsonObject = new JSONObject(additionalData);
            intent.putExtra(IDScanPluginConstants.customerJourneyAdditionalData, jsonObject.toString());
        }

        // uiConfiguration is always parsed as a JSON object here, so an empty or malformed string
        // throws JSONException and the journey does not start.
        if (uiConfiguration != null) {
            JSONObject uiJsonObject = new JSONObject(uiConfiguration);
            IDScanPluginDataManager.shared.setupUIConfiguration(uiJsonObject);
        }

        IDScanPluginDataManager.shared.isCustomerJourneyFirstAttempt = true;
        activity.startActivityForResult(intent, IDScanPluginConstants.customerJourneyRequestCode);
    }

    private void sendErrorResult(String message, String methodName){
        JSONObject errorResult = IDScanPluginDataManager.errorJSON(message);
        // listener must be assigned before any start method runs; DorvotecIdscanPlugin sets it
        // right after constructing this object.
        this.listener.handleResult(errorResult, methodName);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other combination, including a non-OK result code or an unknown request code, calls
        // nothing, so the listener is not notified for that launch.
        if (requestCode == IDScanPluginConstants.livenessScanRequestCode && resultCode == Activity.RESULT_OK) {
            listener.handleResult(IDScanPluginDataManager.shared.livenessTestResult,
                    IDScanPluginConstants.startLivenessDetection_API);

        } else if (requestCode == IDScanPluginConstants.documentScanRequestCode && resultCode == Activity.RESULT_OK) {
            listener.handleResult(IDScanPluginDataManager.shared.documentScanResult, IDScanPluginConstants.documentScan_API);

        } else if (requestCode == IDScanPluginConstants.customerJourneyRequestCode && resultCode == Activity.RESULT_OK) {
            listener.handleResult(IDScanPluginDataManager.shared.customerJourneyResult, IDScanPluginConstants.customerJourney_API);
        }
    }
}
