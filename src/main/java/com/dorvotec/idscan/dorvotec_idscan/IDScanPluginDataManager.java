/*
 * Keeps the plugin's shared state in one instance, shared, which the static block creates behind a
 * private constructor. It holds result JSON objects for the scan, journey and liveness flows, the
 * liveness configuration and the parsed UI configuration. Screens publish results into these
 * public fields before finishing, as the liveness activity does with livenessTestResult. Static
 * helpers convert between Bitmap and base64, log long strings in chunks and build error objects.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.wellenix.idfb.liveness.models.Configuration;

import java.io.ByteArrayOutputStream;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IDScanPluginDataManager {

    public JSONObject documentScanResult;
    public JSONObject customerJourneyResult;
    public JSONObject livenessTestResult;
    public Configuration livenessConfiguration;
    public boolean isCustomerJourneyFirstAttempt;
    public static IDScanPluginDataManager shared;
    public static String TAG;

    private IDScanPluginCJUIConfiguration uiConfiguration;

    private IDScanPluginDataManager() {
    }

    static {
        shared = new IDScanPluginDataManager();
        TAG = StringDecoder.decode(4596);
    }

    public void setupUIConfiguration(JSONObject config) throws JSONException {
        // The flag is cleared before parsing, so if the constructor throws, the flag is already
        // false while uiConfiguration keeps its previous value, or null on first use.
        isCustomerJourneyFirstAttempt = false;
        uiConfiguration = new IDScanPluginCJUIConfiguration(config);
    }

    public IDScanPluginCJUIConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    /**
     * Compresses as JPEG at quality 100 and encodes with Base64.DEFAULT, whose output contains
     * line breaks; decodeBase64 reads that form back.
     */
    public static String encodeToBase64(Bitmap image) {
        Bitmap immagex = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        Log.e(TAG, imageEncoded);
        return imageEncoded;
    }

    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static void printLongString(String s) {
        int maxLogSize = 1000;
        // Logs 1000-character chunks: for 2500 characters i runs 0 to 2, giving 0-1000, 1000-2000
        // and 2000-2500; for exactly 2000 characters the third pass logs an empty chunk.
        for (int i = 0; i <= s.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > s.length() ? s.length() : end;
            String substring = s.substring(start, end);
            Log.v(StringDecoder.decode(4597), substring);
        }
    }

    public static JSONObject errorJSON(String message) {
        JSONObject errorJSON = new JSONObject();
        // A put failure is only logged, so the returned object may lack fields but is never null.
        try {
            errorJSON.put(IDScanPluginConstants.errorCode, IDScanPluginConstants.ERROR_EXCEPTION_CODE);
            errorJSON.put(IDScanPluginConstants.errorMessage, message);
        } catch (JSONException e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
        return errorJSON;
    }

}
