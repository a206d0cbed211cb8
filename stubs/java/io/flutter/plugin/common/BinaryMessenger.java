// Stand-in for the Flutter engine's BinaryMessenger (the Flutter embedding is not served by any
// registry here). Holds the method-call handler of each channel and routes calls by channel name.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.TreeMap;

/**
 * Flutter's BinaryMessenger is an interface passing encoded ByteBuffer messages instead.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new TreeMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** The channels a handler is registered on. */
    public Iterable<String> channels() {
        return handlers.keySet();
    }

    /** Delivers a call to the channel's handler; a channel with no handler answers not implemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }
}
