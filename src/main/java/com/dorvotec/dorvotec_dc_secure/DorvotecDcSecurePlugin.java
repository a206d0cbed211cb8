/*
 * Flutter plugin that routes method-channel calls to public methods of the same name on
 * DCSecureApi. On engine attach it creates the channel, stores the application context in
 * GlobalApplication and builds one DCSecureApi instance. Each call is classified by name into a
 * form taking only the Result, or a form taking the Result plus a JSONObject built from the call's
 * map arguments; unknown names get notImplemented. The chosen method is found by reflection and
 * invoked synchronously, and failures in lookup or invocation are reported on the Result.
 */
package com.dorvotec.dorvotec_dc_secure;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.reflect.Method;
import java.util.HashMap;

import strings.StringDecoder;

import org.json.JSONObject;

public class DorvotecDcSecurePlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  private DCSecureApi dcSecureApi;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), StringDecoder.decode(13432));
    channel.setMethodCallHandler(this);
    // The context is stored before DCSecureApi is created, so it is already set if that object
    // reads it.
    GlobalApplication.setContext(flutterPluginBinding.getApplicationContext());
    dcSecureApi = new DCSecureApi();
  }


  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    final Method dcSecureMethod;
    String methodName = call.method;

    Class<?>[] reflectionArguments;

    // the API method is looked up by name on DCSecureApi and invoked via reflection
    final Object arguments;

    // One name is looked up as getMethod(name, Result.class) and six others as getMethod(name,
    // Result.class, JSONObject.class), so DCSecureApi must declare public methods with exactly
    // these signatures.
    if (methodName.equals(StringDecoder.decode(13433))) {
      reflectionArguments = new Class<?>[]{Result.class};
      arguments = null;
    } else if (methodName.equals(StringDecoder.decode(13434))
        || methodName.equals(StringDecoder.decode(13435))
        || methodName.equals(StringDecoder.decode(13436))
        || methodName.equals(StringDecoder.decode(13437))
        || methodName.equals(StringDecoder.decode(13438))
        || methodName.equals(StringDecoder.decode(13439))) {
      reflectionArguments = new Class<?>[]{Result.class, JSONObject.class};
      arguments = call.arguments;
    } else {
      result.notImplemented();
      return;
    }

    try {
      dcSecureMethod = dcSecureApi.getClass().getMethod(methodName, reflectionArguments);
      // Arguments must be a HashMap or a ClassCastException goes to the outer catch. If a
      // two-parameter call arrives with null arguments, jsonParams stays null and the one-argument
      // invoke fails inside run().
      final JSONObject jsonParams = arguments != null ? new JSONObject((HashMap<?, ?>) arguments) : null;
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          try {
            if (jsonParams != null) {
              dcSecureMethod.invoke(dcSecureApi, result, jsonParams);
            } else {
              dcSecureMethod.invoke(dcSecureApi, result);
            }
          } catch (Exception e) {
            // Exceptions thrown by the API method arrive wrapped in InvocationTargetException, so
            // e here is the wrapper and the original is reached through e.getCause().
            result.error(StringDecoder.decode(37000), e.getLocalizedMessage(), e);
          }
        }
      };
      // run() is called directly rather than posted elsewhere, so the API method runs on the
      // channel's calling thread before onMethodCall returns.
      runnable.run();
    } catch (Exception e) {
      // Covers failures before invocation, such as NoSuchMethodException from getMethod or a
      // failed cast, using a different error code string from the one inside run().
      result.error(StringDecoder.decode(13440), e.getLocalizedMessage(), e);
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the handler is cleared; dcSecureApi and the stored context remain.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {}

  @Override
  public void onDetachedFromActivityForConfigChanges() {}

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {}

  @Override
  public void onDetachedFromActivity() {}
}
