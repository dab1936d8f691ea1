// Stand-in for the Flutter engine's Dart executor: keeps each channel's handler and passes the app's
// calls on to whoever plays the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    /** The Dart side's end: receives every call the app makes to Dart. */
    public interface DartListener {
        void onCall(String channel, String method, Object arguments);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public DartListener dartListener;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return handlers.get(channel);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, String method, Object arguments) {
        // Calls go to dartListener unencoded, or nowhere when it is null; Flutter sends
        // codec-encoded bytes to the engine.
        if (dartListener != null) {
            dartListener.onCall(channel, method, arguments);
        }
    }
}
