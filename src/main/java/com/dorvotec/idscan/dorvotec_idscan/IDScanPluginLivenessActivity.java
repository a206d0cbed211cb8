/*
 * Runs an offline liveness check full screen. On each resume it checks the camera permission, then
 * adds an OfflineLivenessFragment built with the liveness configuration from
 * IDScanPluginDataManager.shared. The fragment reports through livenessListener: an aggregated
 * result is turned into JSON with per-action base64 images, and an error becomes an error object.
 * Either one is stored in shared.livenessTestResult before the activity finishes with RESULT_OK
 * and an empty Intent. A cancel finishes without setting a result, so the caller gets
 * RESULT_CANCELED and whatever livenessTestResult held before.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.wellenix.idfb.liveness.models.ActionResultState;
import com.wellenix.idfb.liveness.models.AggregatedResult;
import com.wellenix.mjcs.MJCS;
import com.wellenix.mjcs.MJCSActivity;
import com.wellenix.mjcs.liveness.OfflineLivenessFragment;
import com.wellenix.mjcs.scanner.ScannerError;

import java.util.List;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDScanPluginLivenessActivity extends MJCSActivity {

    private static final int REQUEST_PERMISSIONS = 0;
    /**
     * Set once the fragment transaction is committed; onResume checks it so a later resume adds no
     * second fragment.
     */
    private boolean livenessStarted;
    private static String TAG;

    static {
        // TAG is filled in by the string decoder
        StringDecoder.decodeFields(IDScanPluginLivenessActivity.class, 1716);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment's listener is this activity's field, which a Bundle can't hold: a re-created
        // screen restores no fragment and starts liveness afresh on resume.
        super.onCreate(null);
        systemUIFlags();
        String packageName = getPackageName();
        // The layout is looked up by name; getIdentifier returns 0 when the app package has no
        // such layout.
        setContentView(getApplication().getResources().getIdentifier(IDScanPluginConstants.activity_liveness_plugin, IDScanPluginConstants.layout, packageName));
    }

    private void dismiss() {
        // The Intent carries nothing; the outcome is read from
        // IDScanPluginDataManager.shared.livenessTestResult.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void dismissWithError(String message) {
        // With a null message the previous livenessTestResult is left as it was, yet the activity
        // still finishes with RESULT_OK.
        if (message != null) {
            IDScanPluginDataManager.shared.livenessTestResult = IDScanPluginDataManager.errorJSON(message);
        }
        dismiss();
    }

    private void sendResult(AggregatedResult result) {
        String finalResult = result.getFinalResult().name();
        List<ActionResultState> actions = result.getActionResultState();
        try {
            JSONObject resultJSON = new JSONObject();

            JSONArray performedActions = new JSONArray();
            resultJSON.put(IDScanPluginConstants.finalResult, finalResult);
            // The array is attached before it is filled; the loop's puts still show in resultJSON
            // because the same array object is stored.
            resultJSON.put(IDScanPluginConstants.performedActions, performedActions);

            for (ActionResultState action : actions) {
                JSONObject actionJSON = new JSONObject();
                actionJSON.put(IDScanPluginConstants.livenessAction, action.getAction().name());
                actionJSON.put(IDScanPluginConstants.livenessActionResult, action.getResultEvent().name());
                // Every action image becomes a full-quality JPEG in base64, so the result grows
                // with the number of actions.
                String encodedString64 = IDScanPluginDataManager.encodeToBase64(action.getActionImage());
                actionJSON.put(IDScanPluginConstants.livenessActionImage, encodedString64);
                performedActions.put(actionJSON);
            }
            Log.d(TAG, finalResult);

            // Stored before finish so it is in place when the caller receives RESULT_OK.
            IDScanPluginDataManager.shared.livenessTestResult = resultJSON;

            setResult(RESULT_OK, new Intent());
            finish();

        } catch (JSONException e) {
            Log.d(TAG, e.getLocalizedMessage());
            // A failure partway replaces the whole result with an error object, and the partly
            // built JSON is dropped.
            this.dismissWithError(e.getLocalizedMessage());
        }
    }

    private void systemUIFlags() {
        // Immersive sticky full screen: the system bars stay hidden and reappear only briefly on a
        // swipe.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Called from onResume through checkPermissions until it has added the fragment once.
     */
    private void startLiveness() {
        // Any exception from MJCS.init, building the fragment or committing it ends the screen
        // with that message and leaves livenessStarted false.
        try {
            MJCS.init(this);
            OfflineLivenessFragment fragment = new OfflineLivenessFragment(livenessListener, IDScanPluginDataManager.shared.livenessConfiguration);
            String packageName = getPackageName();
            // The fragment's container view is looked up by name in the app package.
            int resourceId = getApplication().getResources().getIdentifier(StringDecoder.decode(2608), StringDecoder.decode(2609), packageName);
            getSupportFragmentManager().beginTransaction().add(resourceId, fragment).commit();
            // commit only schedules the add, so the flag marks a queued transaction, which is
            // enough to stop onResume from queuing another.
            livenessStarted = true;

        } catch (Exception ex) {
            Log.d(TAG, ex.getLocalizedMessage());
            this.dismissWithError(ex.getLocalizedMessage());
        }
    }

    private OfflineLivenessFragment.LivenessListener livenessListener = new OfflineLivenessFragment.LivenessListener() {
        @Override
        public void onCancelled() {
            // Finishes without calling setResult and without touching livenessTestResult.
            finish();
        }

        @Override
        public void onAggregatedResult(AggregatedResult result) {
            sendResult(result);
        }

        @Override
        public void onError(ScannerError ex) {
            dismissWithError(ex.getMessage());
        }

        // Per-action audit events and camera frames are ignored; only the aggregated result and
        // errors reach the caller.
        @Override
        public void onActionEventAudit(ActionResultState state) {

        }

        @Override
        public void onNewImage(Bitmap image) {

        }

    };

    private void checkPermissions() {

            // Before Android 6.0 permissions are granted at install, so the fragment starts
            // without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permissionCamera = StringDecoder.decode(2606);
                boolean hasPermissionCamera = (checkSelfPermission(permissionCamera) == PackageManager.PERMISSION_GRANTED);
                if (!hasPermissionCamera) {
                    // Only the camera permission is checked; when it is already granted, the
                    // second permission is never asked for here.
                    String readStorage = StringDecoder.decode(2607);
                    // A refused camera ends the screen in onRequestPermissionsResult.
                    requestPermissions(new String[]{permissionCamera, readStorage}, 9999);
                } else {
                    startLiveness();
                }
            } else {
                startLiveness();
            }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the camera's, is read; a grant starts nothing here, and the
        // fragment is added by checkPermissions on a later onResume.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The error names the refused permission.
        if (requestCode == 9999 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            dismissWithError(StringDecoder.decode(2606));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFinishing keeps a screen already ended by an error or a refusal from asking again or
        // adding the fragment.
        if (!livenessStarted && !isFinishing()) {
            checkPermissions();
        }
    }

}
