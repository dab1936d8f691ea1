// Stand-in for the AnyThink ad SDK's entry point: the ad network can't be reached here.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public final class ATSDK {
    public static volatile boolean initialized;

    public static void init(Context context, String appId, String appKey) {
        initialized = true;
        Log.i("ATSDK", "init appId=" + appId);
    }

    /** Why a load of this placement fails, or null when it can be served. */
    static String loadError(String placementId) {
        if (!initialized) {
            return "code:9999, desc:ATSDK.init has not been called";
        }
        if (placementId == null || placementId.isEmpty()) {
            return "code:3001, desc:placement id is empty";
        }
        return null;
    }
}
