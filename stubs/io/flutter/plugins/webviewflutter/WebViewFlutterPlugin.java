// Stand-in for the webview plugin: the Java objects it keeps for Dart, and its dispose message.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public final class WebViewFlutterPlugin {
    /** The objects kept for the Dart side, by identifier. */
    public final Map<Long, Object> instances = new HashMap<>();

    /** Clears the plugin's instances. */
    public static void a(WebViewFlutterPlugin plugin) {
        plugin.instances.clear();
    }

    /** Tells the Dart side that the object with this identifier is disposed. */
    public static void c(BinaryMessenger messenger, long identifier) {
        messenger.send("dev.flutter.pigeon.JavaObjectFlutterApi.dispose", "dispose", identifier);
    }
}
