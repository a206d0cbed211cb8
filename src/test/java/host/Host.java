package host;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter engine's part, no more: attaches plugins to a messenger and a host activity,
 * delivers method calls with JSON arguments (decoded to maps and lists, as Flutter's codec gives
 * them) and records what each call answers.
 */
public class Host {
    /**
     * One messenger is shared by every plugin, so a call reaches whichever plugin registered the
     * channel.
     */
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final ActivityPluginBinding activityBinding;

    public Host(Activity activity, FlutterPlugin... plugins) {
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            // Each plugin is attached to the engine and then at once to the activity, in the order
            // given.
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), messenger));
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    /** Sends one call; the answer is filled in when the plugin replies (at once or later). */
    public Answer call(String channel, String method, String jsonArguments) throws JSONException {
        // Null, empty or blank arguments arrive as null. Anything else must be a JSON object, and
        // a top-level array or scalar throws JSONException.
        Object arguments = jsonArguments == null || jsonArguments.trim().isEmpty() ? null
                : decode(new JSONObject(jsonArguments));
        Answer answer = new Answer();
        messenger.send(channel, new MethodCall(method, arguments), answer);
        return answer;
    }

    static Object decode(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(decode(((JSONArray) json).get(i)));
            return list;
        }
        // JSONObject.NULL becomes Java null, as Flutter's codec delivers it. Strings and numbers
        // pass through as org.json parsed them.
        return json == JSONObject.NULL ? null : json;
    }

    /** What a call answered: success value, error, or not implemented (null until it answers). */
    public static class Answer implements MethodChannel.Result {
        /**
         * Stays null until the plugin replies. A later reply overwrites an earlier one, and error
         * details are dropped.
         */
        public String kind;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            code = errorCode;
            message = errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "not implemented";
        }

        @Override
        public String toString() {
            if (kind == null) return "no answer";
            if (kind.equals("success")) return "success: " + value;
            if (kind.equals("error")) return "error: " + code + ": " + message;
            return kind;
        }
    }
}
