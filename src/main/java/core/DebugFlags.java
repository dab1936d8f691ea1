/*
 * Holds the debug switch and a shortcut that creates or returns InterstitialAdManager's lazy
 * instance.
 */
package core;

import app.ads.InterstitialAdManager;

public abstract class DebugFlags {
    public static boolean debugEnabled = false;

    public static InterstitialAdManager interstitialAdManager() {
        return (InterstitialAdManager) InterstitialAdManager.instance.getValue();
    }
}
