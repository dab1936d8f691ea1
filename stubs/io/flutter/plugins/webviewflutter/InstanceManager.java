// Stand-in for the webview plugin's InstanceManager: only its finalization-listener role is used here.
package io.flutter.plugins.webviewflutter;

/**
 * Tracks no instances, unlike the plugin's InstanceManager.
 */
public final class InstanceManager {
    public interface FinalizationListener {
        void onFinalize(long identifier);
    }
}
