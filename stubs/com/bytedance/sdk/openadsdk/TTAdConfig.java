// Stand-in for Pangle's TTAdConfig (its SDK can't be had here): only the app id it is made with.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;

    public TTAdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
