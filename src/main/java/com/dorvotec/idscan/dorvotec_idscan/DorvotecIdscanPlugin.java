/*
 * Flutter plugin that starts ID scanning screens from method-channel calls and later sends their
 * outcome back as a JSON string. onMethodCall keeps the call's Result in a field, converts map
 * arguments to a JSONObject and asks IDScanPlugin to launch liveness detection, document scan or
 * customer journey on the current Activity. The launched Activity's result reaches
 * IDScanPlugin.onActivityResult through the listener registered on activity attach. IDScanPlugin
 * then calls handleResult, which completes the stored Result. Only one Result is kept, so a new
 * call replaces one still waiting from an earlier call.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DorvotecIdscanPlugin implements FlutterPlugin, MethodCallHandler,
        IDScanPluginListener, ActivityAware {

    private MethodChannel channel;
    private Activity currentActivity;
    private FlutterPluginBinding flutterPluginBinding;
    /**
     * Holds the Result of the latest call until handleResult answers it, because the answer
     * arrives after onMethodCall has returned.
     */
    private Result flutterResult;
    private IDScanPlugin service;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(),
                StringDecoder.decode(28928));
        channel.setMethodCallHandler(this);
        service = new IDScanPlugin();
        service.listener = this;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result flutterResult) {
        this.flutterResult = flutterResult;
        JSONObject jsonParams = null;
        if (call.arguments != null) {
            // This cast runs outside the try below, so a non-HashMap argument throws
            // ClassCastException out of onMethodCall.
            jsonParams = new JSONObject((HashMap<?, ?>) call.arguments);
        }
        String methodName = call.method;
        try {
            if (methodName.equals(IDScanPluginConstants.startLivenessDetection_API)){
                // currentActivity is null until onAttachedToActivity runs, and the service methods
                // use it directly.
                service.startLivenessDetection(jsonParams, currentActivity);
            } else if (methodName.equals(IDScanPluginConstants.documentScan_API)) {
                service.documentScan(jsonParams, currentActivity);
            } else if (methodName.equals(IDScanPluginConstants.customerJourney_API)) {
                service.startCustomerJourneyActivity(jsonParams, currentActivity);
            } else {
                flutterResult.notImplemented();
            }
        } catch (JSONException e) {
            // Only JSONException, from a missing key or malformed JSON in the service methods, is
            // reported here, with error code "0"; a NumberFormatException from parsing liveness
            // numbers is not caught by this clause.
            this.flutterResult.error(String.valueOf(0),
                    StringDecoder.decode(28929) + methodName + StringDecoder.decode(28930) + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        currentActivity = binding.getActivity();
        binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                service.onActivityResult(requestCode, resultCode, data);
                // Returning true marks every activity result as handled, whatever its request
                // code; IDScanPlugin itself ignores codes it did not issue.
                return true;
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reuses the attach path, refreshing currentActivity and registering a result listener on
        // the new binding.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void handleResult(@Nullable JSONObject result, String api) {
        try {
            // A null result becomes an error object with code "0" and the nullResult message, so
            // Flutter always receives success with a JSON string from this path.
            if (result == null) {
                JSONObject nullResult = new JSONObject();
                nullResult.put(IDScanPluginConstants.errorCode, String.valueOf(0));
                nullResult.put(IDScanPluginConstants.errorMessage, IDScanPluginConstants.nullResult);
                flutterResult.success(String.valueOf(nullResult));
            } else {
                flutterResult.success(String.valueOf(result));
            }
        } catch (JSONException e) {
            // api only names the operation in this error text.
            flutterResult.error(String.valueOf(0),
                    StringDecoder.decode(28926) + api + StringDecoder.decode(28927) + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onDetachedFromActivity() {

    }
}
