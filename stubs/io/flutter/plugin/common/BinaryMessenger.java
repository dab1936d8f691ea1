// Stand-in for the Flutter engine's messenger: the channel between the app and the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the handler of the Dart side's calls on a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the app to the Dart side. */
    void send(String channel, String method, Object arguments);
}
