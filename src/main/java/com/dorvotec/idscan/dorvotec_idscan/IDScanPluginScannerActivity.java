/*
 * Hosts a document scan and hands its outcome back through the shared IDScanPluginDataManager
 * rather than through the result Intent. onCreate reads the requested scanner type and registers
 * an MjcsEventService whose listener receives the scan outcome. The first onResume checks
 * permissions and, once they are granted, launches DocumentScannerActivity with request code 101.
 * A captured image is stored as a Base64 string inside a JSON object, failures are stored as error
 * JSON, and every path that calls dismiss finishes with RESULT_OK and an empty Intent, so callers
 * must read documentScanResult afterwards.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenix.mjcs.DocumentScannerEventListener;
import com.wellenix.mjcs.MJCS;
import com.wellenix.mjcs.MjcsEventService;
import com.wellenix.mjcs.performer.SmartCaptureImage;
import com.wellenix.mjcs.scanner.DocumentScannerActivity;
import com.wellenix.mjcs.scanner.ScannerError;

import strings.StringDecoder;

import org.json.JSONObject;

// Intent File to start the IDScan.net
public class IDScanPluginScannerActivity extends AppCompatActivity {

    private static String TAG;
    private MjcsEventService service;
    /**
     * Set by onProcessingCompleted immediately before sendResult encodes it.
     */
    private Bitmap mDocumentImage;
    int scannerType;
    private static final int REQUEST_PERMISSIONS = 0;
    /**
     * Guards against launching the scanner more than once for the same activity instance.
     */
    private boolean scannerRequested;
    private DocumentScannerEventListener documentScannerEventListener = new DocumentScannerEventListener() {
        @Override
        public void onProcessingCompleted(SmartCaptureImage smartCaptureImage) {
            // Success leaves this activity through the listener, not through onActivityResult.
            mDocumentImage = smartCaptureImage.getImage();
            // Send back the mDocumentImage once it was successfully captured
            sendResult();
        }

        @Override
        public void onProcessingFailed(ScannerError scannerError) {
            dismissWithError(scannerError.getMessage());
        }

        @Override
        public void onProcessingCancelled(ScannerError scannerError) {
            dismissWithError(scannerError.getMessage());
        }

        @Override
        public void onSelfieCompleted(Bitmap bitmap) {

        }
    };

    static {
        StringDecoder.initClass(IDScanPluginScannerActivity.class, 1072);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (RESULT_CANCELED) from the scanner only closes this activity. Other
        // result codes are ignored here, because success and failure already arrive through the
        // listener.
        if (requestCode == 101) {
            switch (resultCode) {
                case 0:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    // MARK:- Helper Function
    private void dismiss() {
        Intent intent = new Intent();
        // -1 is RESULT_OK, which is sent even for errors and cancellations. If nothing was written
        // to documentScanResult beforehand, for example after a plain cancel, that field keeps
        // whatever value it already held.
        setResult(-1, intent);
        finish();
    }

    private void dismissWithError(String text) {
        // With a null message no error JSON is stored, and any previous result is left in place.
        if (text != null) {
            JSONObject json = IDScanPluginDataManager.errorJSON(text);
            IDScanPluginDataManager.shared.documentScanResult = json;
        }
        dismiss();
    }

    private void sendResult() {
        String documentImageString = IDScanPluginDataManager.encodeToBase64(mDocumentImage);
        JSONObject finalResult = new JSONObject();
        try {
            finalResult.put(IDScanPluginConstants.scannedDocumentString, documentImageString);
        } catch (Exception e) {
            // If put fails, the exception is only logged and the object is still stored below,
            // possibly without the image entry.
            Log.d(TAG, e.getLocalizedMessage());
        }

        IDScanPluginDataManager.shared.documentScanResult = finalResult;
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance counts as already having requested the scanner, so recreating the
        // activity, for example on rotation, does not launch a second scan.
        scannerRequested = savedInstanceState != null;
        String identifier = this.getPackageName();
        Application context = this.getApplication();
        // The layout is resolved by name at runtime against this app's package. getIdentifier
        // returns 0 when there is no match.
        setContentView(context.getResources().getIdentifier(IDScanPluginConstants.activity_scanner_plugin, StringDecoder.decode(22321), identifier));
        String scannerTypeString = getIntent().getStringExtra(IDScanPluginConstants.scannerType);
        setScannerTypeFromString(scannerTypeString);
        // The listener is attached only inside this callback, so scan outcomes reach sendResult or
        // dismissWithError only after the service has been delivered here.
        MjcsEventService.registerService(this, service -> {
            this.service = service;
            service.setDocumentScannerEventListener(documentScannerEventListener);
            return null;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs only on the first resume, not on every resume.
        if (!scannerRequested) {
            scannerRequested = true;
            checkPermissions();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Only the first entry of grantResults is checked, which corresponds to the permission
            // that checkPermissions tests.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // start SmartCapture activity
                startSmartCapture();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(IDScanPluginScannerActivity.this);
                builder.setTitle(StringDecoder.decode(22322));
                builder.setMessage(StringDecoder.decode(22323));
                // Retry re-runs the whole check, so a later grant starts the scanner. Choosing the
                // neutral button finishes without calling setResult, so the caller receives the
                // default RESULT_CANCELED.
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> checkPermissions();
                builder.setPositiveButton(StringDecoder.decode(22324), dialogClickListener);
                DialogInterface.OnClickListener secondDialogClickListener = (dialog, which) -> finish();
                builder.setNeutralButton(StringDecoder.decode(22325), secondDialogClickListener);
                builder.create().show();
            }
        }
    }

    // MARK:- Helper Function to Set Scanner Type
    private void setScannerTypeFromString(String scannerType) {
        // The type defaults to the standard scanner for any string not matched below. A null extra
        // throws here, because equals is called on the argument.
        this.scannerType = DocumentScannerActivity.SCANNER_TYPE_STANDARD;
        if (scannerType.equals(IDScanPluginConstants.selfie)) {
            this.scannerType = DocumentScannerActivity.SCANNER_TYPE_SELFIE;
        } else if (scannerType.equals(IDScanPluginConstants.utility)) {
            this.scannerType = DocumentScannerActivity.SCANNER_TYPE_ADDRESS_OF_PROOF;
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the scanner starts directly. On
     * newer versions only the first permission is tested, but both are requested together.
     */
    private void checkPermissions() {
        // Check whether the permission is already granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = StringDecoder.decode(22318);
            boolean hasPermission = (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                // Code 101 is also the scanner's request code. Permission results and activity
                // results arrive through separate callbacks, so the two do not collide.
                requestPermissions(new String[]{permission, StringDecoder.decode(22319)}, 101);
            } else {
                startSmartCapture();
            }
        } else {
            startSmartCapture();
        }
    }

    // MARK:- Start IDScan.net
    private void startSmartCapture() {
        // Any exception from init or the launch is only logged. This activity then stays open with
        // no result set.
        try {
            //STARTING THE SMARTCAPTURE SCANNER
            //Initializing MJCS
            MJCS.init(this); // IMPORTANT: Don't forget to initialize MJCS before calling it for the first time

            //Defining the intent and the extras that will be passed on to the activity
            Intent intent = new Intent(this, DocumentScannerActivity.class);

            intent.putExtra(DocumentScannerActivity.EXTRA_SCANNER_TYPE, scannerType);
            intent.putExtra(DocumentScannerActivity.EXTRA_CAMERA_TRIGGER, DocumentScannerActivity.CAMERA_TRIGGER_DEFAULT_APPEAR);
            intent.putExtra(DocumentScannerActivity.EXTRA_CAMERA_HELP_IS_VISIBLE, false);
            intent.putExtra(DocumentScannerActivity.EXTRA_CAMERA_SWITCH_IS_VISIBLE, false);
            intent.putExtra(DocumentScannerActivity.EXTRA_ALERT_DIALOG, false);
            intent.putExtra(DocumentScannerActivity.EXTRA_ALERT_DIALOG_SHOW_TIME, StringDecoder.decode(22320));
            //Starting the activity
            startActivityForResult(intent, 101);

        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }
}
